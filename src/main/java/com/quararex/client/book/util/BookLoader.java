/*
 * Starts the first-run load by asking for the recommended shelf with the loading activity as the
 * receiver, so the outcome reaches that activity rather than the caller of load.
 */
package com.quararex.client.book.util;

import android.os.Handler;

import com.quararex.client.activity.LoadingActivity;
import com.quararex.client.api.ApiClient;

/**
 * First-run load once the cmid is known: asks for the recommended shelf (type 1). The loading
 * screen's onResult stores the books, marks the run done and sends 5 to its handler; a failed
 * request sends 6.
 */
public final class BookLoader {

	public static void load(LoadingActivity activity, Handler handler) {
		ApiClient.getInstance().getRecommendBookshelf(activity, 1);
	}
}
