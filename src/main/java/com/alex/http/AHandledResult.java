package com.alex.http;

import android.os.Bundle;

import java.util.ArrayList;

public class AHandledResult {

	public Object mObj;
	public ArrayList<?> mResults;

	public AHandledResult() {
		mResults = new ArrayList<Object>();
	}

	/**
	 * The bundle argument is not stored; results and obj are kept as given, nulls included.
	 */
	public AHandledResult(Bundle bundle, ArrayList<?> results, Object obj) {
		this.mResults = results;
		this.mObj = obj;
	}
}
