package com.alex.http;

import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Base request: doRequest fills mResponse, then run checks the status, parses through mParse and
 * posts the outcome to mHandler.
 */
public abstract class AHttpRequest implements Runnable {

	public static final int TYPE_STRING = 1;
	public static final int TYPE_STREAM = 2;

	/**
	 * 序列号
	 */
	private long serialNumber = 0;
	private static long sSerialCounter = 0;

	/**
	 * 是否已被取消
	 */
	private boolean canceled = false;

	private String tag = "AHttpRequest";

	private int responseType = TYPE_STREAM;

	private String url;

	/**
	 * http请求ID
	 */
	protected long mRequestId;

	/**
	 * 请求任务执行: the engine sets it when it hands the request to its pool.
	 */
	protected volatile Future mFeature;

	/**
	 * 解析结果处理
	 */
	protected AHandleable mParse;

	/**
	 * HttpClient
	 */
	protected HttpClient client;
	
	/**
	 * 请求回调
	 */
	AHttpListener listener;

	/**
	 * handler
	 */
	protected Handler mHandler;

	/**
	 * response
	 */
	protected HttpResponse mResponse;
	
	/**
	 * 结果缓存
	 */
	private AHttpResultCachable resultCachable;
	
	/**
	 * 参数
	 */
	protected Bundle mExtras;

	public AHttpRequest(final long requestId, String url,
			AHttpListener listener, AHandleable parse, AHttpResultCachable resultCachable) {
		
		this.mRequestId = requestId;
		this.listener = listener;
		this.resultCachable = resultCachable;
		this.mParse = parse;
		this.url = url;

		this.client = new DefaultHttpClient();
		// The Handler binds to the constructing thread's Looper, so requests must be built on a
		// thread that has one, and callbacks run there.
		this.mHandler = new Handler();
		// Each request takes the next counter value; the engine table, equals and hashCode all key
		// on it.
		this.serialNumber = sSerialCounter++;

		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				AHttpConfig.connectTimeout);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				AHttpConfig.socketTimeout);
	}
	
	public void setExtras(Bundle bundle){
		// Copies the mappings so later puts on the caller's bundle do not reach the callbacks.
		this.mExtras = new Bundle();
		this.mExtras.putAll(bundle);
	}
	
	public boolean cancel(){
		// Still queued, the request has no Future to cancel yet.
		return mFeature != null && mFeature.cancel(true);
	}

	private void sendErrorMsg() {
		AHttpLog.print(tag+"/"+mRequestId+"/"+serialNumber, "<sendErrorMsg>");
		// Canceled requests stay silent; removeRequest marks this one canceled, so a second error
		// call posts nothing.
		if (!canceled && mHandler != null && listener != null) {
			if (listener != null)
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.onError(mRequestId, mExtras);
					}

				});
		}
		AHttpEngine.getInstance().removeRequest(this);
	}


	final long getSerialNumber() {
		return serialNumber;
	}

	final void markCanceled(boolean canceled) {
		this.canceled = true;
	}

	final long getRequestId() {
		return mRequestId;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (this == o) {
			ret = true;
		} else if (o instanceof AHttpRequest) {
			AHttpRequest httpRequest = (AHttpRequest) o;
			ret = httpRequest.serialNumber == serialNumber;
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal serial numbers give equal hashes.
		return String.valueOf(serialNumber).hashCode();
	}

	@Override
	public void run() {

		try {
			AHttpLog.print(tag+"/"+mRequestId+"/"+serialNumber, "<doRequest> url:"+url);
			doRequest();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sendErrorMsg();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			sendErrorMsg();
			return;
		}

		HttpEntity entity = null;
		String result = null;
		InputStream inputStream = null;
		int statusCode = -1;

		try {
			entity = mResponse.getEntity();
			statusCode = mResponse.getStatusLine().getStatusCode();
			AHttpLog.print(tag+"/"+mRequestId+"/"+serialNumber, "<onResponse> code:"+statusCode);

			// 206 Partial Content is accepted so ranged resume downloads succeed.
			if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
				if (!canceled) {
					// A handler's content type overrides the default TYPE_STREAM.
					if (mParse != null)
						responseType = mParse.getContentType();
					
					AHandledResult handledResult = null;
					if(responseType == TYPE_STRING){
						// A reply that names no charset is read as UTF-8.
						result = EntityUtils.toString(entity, HTTP.UTF_8);
						if(mParse != null){
							handledResult = mParse.handle(mRequestId, result, mExtras);
						}else{
							// With no handler, a string response becomes the raw body in mObj.
							handledResult = new AHandledResult(null, null, result);
						}
					}else if(responseType == TYPE_STREAM){
						// A stream response with no handler yields a null result.
						if(mParse != null){
							inputStream = entity.getContent();
							handledResult = mParse.handle(mRequestId, inputStream, mExtras);
						}
					}
					
					// With no listener, the result goes to the cache instead, if one was given.
					if(listener == null){
						AHttpLog.print(tag+"/"+mRequestId+"/"+serialNumber, "AHttpListener == null");
						if(resultCachable != null)
							resultCachable.cache(mRequestId, handledResult);
						AHttpEngine.getInstance().removeRequest(this);
					}else {
						AHttpLog.print(tag+"/"+mRequestId+"/"+serialNumber, "<sendSuccessMsg>");
						
						if (!canceled && mHandler != null && listener != null) {
							final AHandledResult finalResult = handledResult;

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									listener.onResult(mRequestId, mExtras, finalResult);
								}
							});
							// Removal marks this request canceled, which blocks any later error
							// callback.
							AHttpEngine.getInstance().removeRequest(this);
						}
					}
				}
			} else {
				sendErrorMsg();
			}
		} catch (AHttpException e) {
			e.printStackTrace();
			sendErrorMsg();
		} catch (ParseException e) {
			e.printStackTrace();
			sendErrorMsg();
		} catch (IOException e) {
			e.printStackTrace();
			sendErrorMsg();
		}
	}

	public abstract void doRequest() throws ClientProtocolException, IOException;

	/***
	 * http对象配置Connection超时
	 ***/
	public void setConnectionTimeout(int connectionTimeout) {
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeout);
	}

	/** http对象配置SoTOut **/
	public void setSoTimeOut(int socketTimeout) {
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
	}

}
