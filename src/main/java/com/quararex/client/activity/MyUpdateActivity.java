/*
 * Lets the user pick books from a list and save them. The adapter holds the rows and their
 * selection, and the check box selects or clears every row at once. The save button asks for
 * confirmation before the adapter saves. The confirmation dialog gets this activity as its click
 * listener, so the save button and the dialog's OK button are both handled in the same onClick
 * switch.
 */
package com.quararex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.quararex.client.activity.adapter.UpdateBookAdapter;
import com.quararex.client.activity.helper.BottomAlertDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.r367495779.R;

public class MyUpdateActivity extends BaseWithBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private CheckBox checkBox;
	private ListView listView;
	private UpdateBookAdapter adapter;
	private Button saveButton;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myupdate);
		
		setTitle(R.string.g_title_myupdate);
		
		checkBox=(CheckBox)findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(this);
		
		listView=(ListView)findViewById(R.id.list);
		adapter=new UpdateBookAdapter(this);
		listView.setAdapter(adapter);
		
		saveButton=(Button)findViewById(R.id.save);
		saveButton.setOnClickListener(this);
	}
    
    @Override
    public void onClick(View v){
    	switch(v.getId()){
    	
    	case R.id.save:
    		// With no rows the confirmation is skipped and only a toast is shown, so saveBooks is
    		// not reached from an empty list.
    		if(adapter.getCount()>0)
    			new BottomAlertDialog(this).show(0, 
    					R.string.myupdate_save, R.string.g_alert_btn_ok, this);
    		else
    			ToastHelper.makeToast(this, R.string.myupdate_save_has_no_book);
    		break;
    	// The activity is passed to the dialog as its listener, so the dialog's OK button, id
    	// alert_ok, arrives here.
    	case R.id.alert_ok:
    		adapter.saveBooks();
    		ToastHelper.makeToast(this, R.string.myupdate_save_success);
    		break;
    	default:
    		break;
    	}
    }
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		// Checking selects every row in the adapter and unchecking clears every row, whatever was
		// chosen before.
		if(isChecked)
			adapter.selectAll();
		else
			adapter.deselectAll();
	}
}
