/*
 * Shows an order offer, passed in as a serialized OrderInfo, and lets the user either confirm it
 * or open a top-up dialog. onCreate picks which of the two buttons to show from four inputs: the
 * order URL, the last result text held by the BookApi singleton, and the order's enabled and
 * visible flags. Confirming returns the order URL to the caller with RESULT_OK. A request callback
 * with cookie 9 and status 302 opens the redirect location in OtherWebActivity. Whatever that
 * screen returns, this activity then finishes with result code 1 and the BookApi URL.
 */
package com.quararex.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.net.SessionCookies;
import com.quararex.client.book.parser.OrderInfo;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class OrderActivity extends BaseWithBackActivity implements View.OnClickListener, BookRequestListener {
	private TextView titleView, contentView;
	private Button orderButton, rechargeButton;
	private LinearLayout orderLayout;
	LoadingDialog loadingDialog;
	/**
	 * Read from the required "data" extra and dereferenced at once in onCreate, so starting
	 * without it fails.
	 */
	private OrderInfo orderInfo;
	private String bookSerial;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		setTitle(R.string.g_title_order);

		loadingDialog=new LoadingDialog(this);

		Intent intent=getIntent();
		orderInfo=(OrderInfo)intent.getSerializableExtra("data");

		titleView=(TextView)findViewById(R.id.title_tv);
		titleView.setText(orderInfo.showName);
		contentView=(TextView)findViewById(R.id.content_tv);
		contentView.setText(orderInfo.orderMessage);

		orderLayout=(LinearLayout)findViewById(R.id.orderLL);

		rechargeButton=(Button)findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(this);
		
		orderLayout.setVisibility(View.VISIBLE);
		orderButton=(Button)findViewById(R.id.order);
		orderButton.setOnClickListener(this);
		orderButton.setText("确认订购");
		orderButton.setTag(orderInfo.orderUrl);
		bookSerial=orderInfo.orderUrl;
		// Without an order URL there is nothing to confirm, so only the top-up button is offered.
		if(bookSerial == null){
			orderButton.setVisibility(View.GONE);
			rechargeButton.setVisibility(View.VISIBLE);
		}else{
			// The choice below depends on text left by an earlier request on the shared BookApi
			// instance, not on this order alone.
			String resultMessage=BookApi.getInstance().getResult();
			if(resultMessage==null){
				String name = orderInfo.showName;
				orderButton.setVisibility(View.VISIBLE);
				rechargeButton.setVisibility(View.GONE);
			}else{
				// the result message contains a mobile phone number
				boolean phoneNum = Pattern.compile("1(3[4-9]|47|5[0-247-9]|8[23478])[0-9,*]{8}",Pattern.DOTALL).matcher(resultMessage).find();
				// A phone number in the result means order only. Otherwise, enabled shows both
				// buttons, and a disabled order shows top-up only when visible is set, else order
				// only.
				if(phoneNum){
					orderButton.setVisibility(View.VISIBLE);
					rechargeButton.setVisibility(View.GONE);
				}else if(orderInfo.enabled){
					orderButton.setVisibility(View.VISIBLE);
					rechargeButton.setVisibility(View.VISIBLE);
				}else{
					if(orderInfo.visible){
						orderButton.setVisibility(View.GONE);
						rechargeButton.setVisibility(View.VISIBLE);
					}else{
						orderButton.setVisibility(View.VISIBLE);
						rechargeButton.setVisibility(View.GONE);
					}
				}
			}
			MobclickAgent.onEvent(this, "order_activity");
		}
	}

	@Override
	public void onClick(View v){
    	switch(v.getId()){
    		case R.id.order:
    			MobclickAgent.onEvent(this, "sure_order");
    			// The tag set in onCreate, the order URL; the button is hidden when that URL is
    			// null.
    			String url = (String)v.getTag();
    			
    			Intent intent1=new Intent();
    			intent1.putExtra("bookserial", url);
    			OrderActivity.this.setResult(RESULT_OK, intent1);
    			OrderActivity.this.finish();
    		    break;
    		case R.id.recharge:
                // The two arrays are index-aligned: label i names amount valArray[i], and the
                // dialog opens with the first entry, 5, selected.
                String[] valArray={"5", "10", "20", "50", "100", "200"};
                String[] nameArray={"5点卷", "10点卷", "20点卷", "50点卷", "100点卷", "200点卷"};
                new AlertDialog.Builder(this)
                        .setSingleChoiceItems(nameArray, 0, new SingleChoiceListener(this))
                        .setPositiveButton("确定", new PositiveClickListener(this,valArray))
                        .setNegativeButton("取消", new NegativeClickListener(this)).show();
                break;
            default:
            	break;
    	}
    }
	
	@Override
	final public void onComplete(BaseRequest req, int cookie, int num, Object data){
		switch(cookie){
		// For cookie 9 the loading dialog is dismissed whatever the status, but only a 302 goes on
		// to the web screen, using the location from the SessionCookies payload.
		case 9:
			loadingDialog.dismiss();
			if(num==302){
				String location=((SessionCookies)data).getLocation();
				Intent intent=new Intent();
				intent.putExtra("url", location);
				intent.setClass(this, OtherWebActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
    final public void onFinish() {
		loadingDialog.dismiss();
	}
    
	int pendingCount = 0;
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		Intent intent1=new Intent();
		intent1.putExtra("bookserial", BookApi.getInstance().getUrl());
		OrderActivity.this.setResult(1, intent1);
		OrderActivity.this.finish();
	}
}
