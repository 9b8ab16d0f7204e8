package com.quararex.client.book.net;

/**
 * Results of BookApi requests, on the main thread.
 */
public interface BookRequestListener {
	/**
	 * @param requestId BookApi's request kind (1 view data, 2 catalogue, 3 page, 5 form/SMS, 9 ticket)
	 * @param status the HTTP status (302 with SessionCookies when redirects are reported)
	 */
	void onComplete(BaseRequest request, int requestId, int status, Object result);

	/** The request failed or gave no result. */
	void onFinish();
}
