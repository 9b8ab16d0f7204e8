/*
 * Shows the user's name and avatar and lets them bind or unbind a phone, a QQ and a Weibo account.
 * Each binding counts as present when its value in the "userinfo" preferences is non-empty.
 * Binding starts a third-party login or a separate activity. Unbinding first asks for confirmation
 * in a BottomAlertDialog, and the dialog type (error, info, warning) tells the alert_ok handler
 * which account to remove. Server replies arrive through onResult, onError, onComplete and
 * onFinish; these update preferences, dismiss the loading dialog and redraw the rows with
 * refreshBindings.
 */
package com.quararex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.alex.http.AHttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.quararex.client.activity.helper.BottomAlertDialog;
import com.quararex.client.activity.helper.LoginManager;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.LoginButton;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.Account;
import com.quararex.client.response.UserResult;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.configure.SessionPrefs;
import com.quararex.client.configure.UserInfoPrefs;
import com.quararex.client.r367495779.R;

public class PersonalActivity extends BaseWithBackActivity 
	implements View.OnClickListener, AHttpListener, DialogInterface.OnCancelListener, BookRequestListener{
	
	private TextView editNickname, heEnter, qqEnter;
	private LoginButton sinaEnter;
	/**
	 * Set after any successful bind, unbind or nickname edit; both back paths turn it into
	 * RESULT_OK, else RESULT_CANCELED.
	 */
	private boolean changed=false;
    /**
     * The last ApiClient request started here; each new one overwrites it, and cancelling the
     * loading dialog removes it from the engine.
     */
    private AHttpRequest request;
    LoadingDialog loadingDialog;
	/**
	 * Null until Weibo binding starts, which is why onActivityResult checks it before forwarding.
	 */
	private SsoHandler ssoHandler;
	
	private Handler handler=new PersonalHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);

		setTitle(R.string.g_title_personal);
		
		editNickname=(TextView)findViewById(R.id.edit_nickname);
		editNickname.setOnClickListener(this);

		heEnter=(TextView)findViewById(R.id.he_enter);
		heEnter.setOnClickListener(this);

		qqEnter=(TextView)findViewById(R.id.qq_enter);
		qqEnter.setOnClickListener(this);
		
		sinaEnter=(LoginButton)findViewById(R.id.sina_enter);
		sinaEnter.setOnClickListener(this);
		
		loadingDialog=new LoadingDialog(this);
		
		((TextView)findViewById(R.id.nickname)).setText(
				getSharedPreferences("userinfo", MODE_PRIVATE)
				.getString("username", ""));
		
		ImageView logo=(ImageView)findViewById(R.id.logo);
		// An empty stored URI shows the default logo through showImageForEmptyUri; the same image
		// is the stub while loading.
		ImageLoader.getInstance().displayImage(
			getSharedPreferences("userinfo", MODE_PRIVATE)
			.getString("userlogo", ""),
			logo, new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo_default)
				.showImageForEmptyUri(R.drawable.logo_default)
				.resetViewBeforeLoading()
				.cacheInMemory()
				.cacheOnDisc()
				.build());
		
		refreshBindings();
	}
	
	/**
	 * Redraws the three rows from preferences. A non-empty phone_bing, qq_bing or sina_bing counts
	 * as bound and shows the bound logo and the unbind label; otherwise the row shows the unbound
	 * logo and the bind label. Each row's extra view is hidden in both cases.
	 */
	private void refreshBindings(){
		boolean heBinding="".equals(getSharedPreferences("userinfo", MODE_PRIVATE)
			.getString("phone_bing", ""))?false:true;
	
		if(heBinding){
			((ImageView)findViewById(R.id.he_logo)).setImageResource(R.drawable.logo_he_bing);
			findViewById(R.id.he_bing).setVisibility(View.GONE);
			((TextView)findViewById(R.id.he_enter)).setText(getString(R.string.g_btn_unbing));
		}else{
			((ImageView)findViewById(R.id.he_logo)).setImageResource(R.drawable.logo_he_unbing);
			findViewById(R.id.he_bing).setVisibility(View.GONE);
			((TextView)findViewById(R.id.he_enter)).setText(getString(R.string.g_btn_bing));
		}
		
		boolean qqBinding="".equals(getSharedPreferences("userinfo", MODE_PRIVATE)
				.getString("qq_bing", ""))?false:true;
		
		if(qqBinding){
			((ImageView)findViewById(R.id.qq_logo)).setImageResource(R.drawable.logo_qq_bing);
			findViewById(R.id.qq_bing).setVisibility(View.GONE);
			((TextView)findViewById(R.id.qq_enter)).setText(getString(R.string.g_btn_unbing));
		}else{
			((ImageView)findViewById(R.id.qq_logo)).setImageResource(R.drawable.logo_qq_unbing);
			findViewById(R.id.qq_bing).setVisibility(View.GONE);
			((TextView)findViewById(R.id.qq_enter)).setText(getString(R.string.g_btn_bing));
		}
		
		boolean sinaBinding="".equals(getSharedPreferences("userinfo", MODE_PRIVATE)
				.getString("sina_bing", ""))?false:true;
		
		if(sinaBinding){
			((ImageView)findViewById(R.id.sina_logo)).setImageResource(R.drawable.logo_sina_bing);
			findViewById(R.id.sina_bing).setVisibility(View.GONE);
			((TextView)findViewById(R.id.sina_enter)).setText(getString(R.string.g_btn_unbing));
		}else{
			((ImageView)findViewById(R.id.sina_logo)).setImageResource(R.drawable.logo_sina_unbing);
			findViewById(R.id.sina_bing).setVisibility(View.GONE);
			((TextView)findViewById(R.id.sina_enter)).setText(getString(R.string.g_btn_bing));
		}
	}

	@Override
	public void onBackPressed(){
		if(changed)
			setResult(RESULT_OK);
		else
			setResult(RESULT_CANCELED);
		
		super.onBackPressed();
	}

	@Override
	public void onCancel(DialogInterface dialog){
		AHttpEngine.getInstance().removeRequest(request);
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		// Each row toggles. When bound, it opens a confirmation whose type later tells alert_ok
		// which account to remove: TYPE_ERROR for phone, TYPE_INFO for QQ, TYPE_WARNING for Weibo.
		// Otherwise it starts binding.
		case R.id.he_enter:
			if(!"".equals(getSharedPreferences("userinfo", MODE_PRIVATE)
					.getString("phone_bing", ""))){
				new BottomAlertDialog(this).show(BottomAlertDialog.TYPE_ERROR, 
						R.string.g_alert_unbing, R.string.g_alert_btn_unbing, this);
			}else{
				Intent intent=new Intent();
				intent.setClass(this, BingHeReadActivity.class);
				// Request code 0; a RESULT_OK return marks changed and redraws the rows.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.qq_enter:
			if(!"".equals(getSharedPreferences("userinfo", MODE_PRIVATE)
					.getString("qq_bing", ""))){
				new BottomAlertDialog(this).show(BottomAlertDialog.TYPE_INFO, 
						R.string.g_alert_unbing, R.string.g_alert_btn_unbing, 
						this);
			}else{
				loadingDialog.setMessageRes(R.string.tip_binging_qq);
				loadingDialog.setOnCancelListener(this);
				loadingDialog.show();
				
				LoginManager loginManager=new LoginManager(this);
				// The loading dialog stays open here; the callbacks and onActivityResult are where
				// this class dismisses it.
				loginManager.loginQQ();
			}
			break;
		case R.id.sina_enter:
			if(!"".equals(getSharedPreferences("userinfo", MODE_PRIVATE)
					.getString("sina_bing", ""))){
				new BottomAlertDialog(this).show(BottomAlertDialog.TYPE_WARNING, 
						R.string.g_alert_unbing, R.string.g_alert_btn_unbing, 
						this);
			}else{
				loadingDialog.setMessageRes(R.string.tip_binging_sina);
				loadingDialog.setOnCancelListener(this);
				loadingDialog.show();
				
				LoginManager loginManager=new LoginManager(this);
				WeiboAuth weiboAuth=new WeiboAuth(this, 
						"YOUR_WEIBO_APP_KEY", "http://www.redirect.example", 
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// Stored before loginWeibo runs, so getSsoHandler and onActivityResult can reach
				// it.
				ssoHandler=new SsoHandler(this, weiboAuth);
				loginManager.loginWeibo();
			}
			break;
		case R.id.alert_ok:
			// The tag holds the dialog type chosen when the confirmation was opened.
			Integer tag=(Integer)v.getTag();
			if(tag.intValue()==BottomAlertDialog.TYPE_INFO){
				loadingDialog.setMessageRes(R.string.tip_unbinging_qq);
				loadingDialog.setOnCancelListener(this);
				loadingDialog.show();
				
				request=ApiClient.getInstance().deleteQqBinding(this, 
						getSharedPreferences("userinfo", MODE_PRIVATE)
						.getString("qq_bing", ""));
			}else if(tag.intValue()==BottomAlertDialog.TYPE_WARNING){
				loadingDialog.setMessageRes(R.string.tip_unbinging_sina);
				loadingDialog.setOnCancelListener(this);
				loadingDialog.show();
				
				request=ApiClient.getInstance().deleteSinaBinding(this, 
						getSharedPreferences("userinfo", MODE_PRIVATE)
						.getString("sina_bing", ""));
			}else if(tag.intValue()==BottomAlertDialog.TYPE_ERROR){
				// A phone binding with no stored password is removed only locally: session,
				// BookApi state and stored binding are cleared without a server call. With a
				// password, a server removal is requested instead, and the id 24 branch of
				// onResult does the same clearing.
				boolean hasPassword="".equals(getSharedPreferences("userinfo", MODE_PRIVATE)
						.getString("password_bing", ""))?false:true;
				if(hasPassword){
					loadingDialog.setMessageRes(R.string.tip_unbinging_he);
					loadingDialog.setOnCancelListener(this);
					loadingDialog.show();
					
					request=ApiClient.getInstance().deletePhone(this, 
					getSharedPreferences("userinfo", MODE_PRIVATE)
					.getString("phone_bing", "")
					, getSharedPreferences("userinfo", MODE_PRIVATE)
					.getString("password_bing", ""));
					
				}else{
					SessionPrefs.clearSession(this);
					BookApi.getInstance().reset();
					
					UserInfoPrefs.clearBinding(this);
					
					ToastHelper.makeToast(this, R.string.msg_unbing_success_he);
					
					refreshBindings();
				}
			}
			break;
		case R.id.edit_nickname:
			Intent intent=new Intent();
			intent.setClass(this, MadifyUsernameActivity.class);
			// Request code 1; on RESULT_OK the nickname is reread from preferences.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void on_back(View v){
		// Same result rule as onBackPressed, but finishes directly.
		if(changed){
			setResult(RESULT_OK);
		}else{
			setResult(RESULT_CANCELED);
		}
		
		finish();
	}
	
    @Override
    public void onError(long id, Bundle data){
    	// The dialog is always dismissed, but only ids 17, 19, 20, 21 and 22 get a toast; any
    	// other failure ends silently.
    	loadingDialog.dismiss();
    	
    	if(id==17L){
			ToastHelper.makeToast(this, 
					R.string.msg_edit_error);
		}else if(id==19L){
			ToastHelper.makeToast(this, 
					R.string.msg_bing_error_qq);
		}else if(id==21L){
			ToastHelper.makeToast(this, 
					R.string.msg_bing_error_sina);
		}else if(id==22L){
			ToastHelper.makeToast(this, 
					R.string.msg_unbing_error_sina);
		}else if(id==20L){
			ToastHelper.makeToast(this, 
					R.string.msg_unbing_error_qq);
		}
    }

    @Override
    public void onResult(long id, Bundle data, AHandledResult result){
    	// Only these five ids are handled. For any other id, including 17, the reply is ignored
    	// and the loading dialog is left open.
    	if(id==19L||id==20L||id==21L
    			||id==22L||id==24L){
    		UserResult userResult=(UserResult)result.mObj;
    		// Success needs dataState to be exactly "1"; a null dataState counts as failure.
    		boolean success = userResult.dataState!=null&&userResult.dataState.equals("1") ;
    		if(success){
    			// User info is saved on every success; the phone binding is saved only when the
    			// reply carries a non-empty phone.
    			UserInfoPrefs.saveUserInfo(this, userResult.userId, userResult.userName, userResult.userIcon);
    			if(userResult.phone!=null&&!userResult.phone.equals("")){
        			UserInfoPrefs.saveBinding(this, userResult.phone, userResult.password);
        		}
    			
    			// Each qq or sina account in the reply overwrites the stored id for that type, and
    			// other types are skipped. An account missing from the reply keeps its old stored
    			// id here.
    			if(userResult.accounts.size()>0){
    				for(Account account:userResult.accounts){
        				if("qq".equals(account.type)){
    						String qqAccountId=account.id;
        					
        					SharedPreferences.Editor editor=getSharedPreferences("userinfo", MODE_PRIVATE).edit();
        					editor.putString("qq_bing", qqAccountId);
        					editor.commit();
    					}else if("sina".equals(account.type)){
    						String sinaAccountId=account.id;
        					
        					SharedPreferences.Editor editor=getSharedPreferences("userinfo", MODE_PRIVATE).edit();
        					editor.putString("sina_bing", sinaAccountId);
        					editor.commit();
    					}
        			}
    			}
    			
    			if(id==19L){
    				loadingDialog.dismiss();
    				ToastHelper.makeToast(this, 
    						R.string.msg_bing_success_qq);
    			}else if(id==21L){
    				loadingDialog.dismiss();
    				ToastHelper.makeToast(this, 
    						R.string.msg_bing_success_sina);
    			}else if(id==22L){
    				loadingDialog.dismiss();
    				// The key is removed after the accounts loop, so the unbind wins even if the
    				// reply still lists a Weibo account; apply updates the in-memory preferences
    				// at once, so refreshBindings below already sees the removal.
    				SharedPreferences.Editor editor=getSharedPreferences("userinfo", MODE_PRIVATE).edit();
    				editor.remove("sina_bing");
    				editor.apply();
    				
    				ToastHelper.makeToast(this, 
    						R.string.msg_unbing_success_sina);
    			}else if(id==20L){
    				loadingDialog.dismiss();
    				SharedPreferences.Editor editor=getSharedPreferences("userinfo", MODE_PRIVATE).edit();
    				editor.remove("qq_bing");
    				editor.apply();
    				
    				ToastHelper.makeToast(this, 
    						R.string.msg_unbing_success_qq);
    			}else if(id==24L){
    				// Same clearing as the local phone unbind in onClick.
    				SessionPrefs.clearSession(this);
    				BookApi.getInstance().reset();
    				
    				UserInfoPrefs.clearBinding(this);
    				
    				ToastHelper.makeToast(this, R.string.msg_unbing_success_he);
    				
    				refreshBindings();
    				
    				loadingDialog.dismiss();
    			}
    			
    			((TextView)findViewById(R.id.nickname)).setText(userResult.userName);
    			// Like the nickname above, the avatar comes from the reply, not from preferences.
    			ImageView logo=(ImageView)findViewById(R.id.logo);
    			ImageLoader.getInstance().displayImage(
    					userResult.userIcon, logo, new DisplayImageOptions.Builder()
    						.showStubImage(R.drawable.logo_default)
    						.showImageForEmptyUri(R.drawable.logo_default)
    						.resetViewBeforeLoading()
    						.cacheInMemory()
    						.cacheOnDisc()
    						.build());
    			
    			// Set for every successful handled reply, so back navigation reports RESULT_OK.
    			changed=true;
    			
    			refreshBindings();
    		}else{
    			if(id==17L){
        			ToastHelper.makeToast(this, 
        					R.string.msg_edit_error);
        		}else if(id==19L){
        			ToastHelper.makeToast(this, 
        					R.string.msg_bing_error_qq);
        		}else if(id==21L){
        			ToastHelper.makeToast(this, 
        					R.string.msg_bing_error_sina);
        		}else if(id==22L){
        			ToastHelper.makeToast(this, 
        					R.string.msg_unbing_error_sina);
        		}else if(id==20L){
        			ToastHelper.makeToast(this, 
        					R.string.msg_unbing_error_qq);
        		}
    			
    			// A failed id 24 reply gets no toast, but the dialog is still dismissed.
    			loadingDialog.dismiss();
    		}
    	}
    }
    
    @Override
    final public void onComplete(BaseRequest req, int cookie, int num, Object data){
        // The cookie is ignored. Only status 200 runs the phone unbind clearing; any other status
        // just dismisses the dialog without a message.
        if(num==200){
            SessionPrefs.clearSession(this);
            BookApi.getInstance().reset();
            UserInfoPrefs.clearBinding(this);
            ToastHelper.makeToast(this, R.string.msg_unbing_success_he);
            refreshBindings();
        }
        loadingDialog.dismiss();
    }
    
    @Override
    final public void onFinish(){
        // Always reports a failed phone unbind, whatever request ended.
        loadingDialog.dismiss();
        ToastHelper.makeToast(this, R.string.msg_unbing_error_he);
    }
    
    public final void refreshView(){
    	handler.sendEmptyMessage(1);
    }
    
    public final SsoHandler getSsoHandler(){
    	return ssoHandler;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Dismissed for every returning activity, including a cancelled login, before the result
		// code is checked.
		loadingDialog.dismiss();
		
		// Non-OK results change nothing, and the Weibo SSO reply is forwarded only when resultCode
		// is RESULT_OK.
		if(resultCode==RESULT_OK){
	    	if(requestCode==0){
	    		changed=true;
	    		
	    		refreshBindings();
	    	}else if(requestCode==1){
	    		changed=true;
	    		
	    		((TextView)findViewById(R.id.nickname)).setText(
	    				getSharedPreferences("userinfo", MODE_PRIVATE)
	    				.getString("username", ""));
	    	}else if(requestCode==32973){
				// result of the Weibo SSO authorization
				if (ssoHandler!=null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	            }
	    	}
		}
	}
}
