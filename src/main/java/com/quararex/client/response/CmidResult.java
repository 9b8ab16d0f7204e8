/*
 * Carries a single cmId string together with the inherited dataState.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

public final class CmidResult extends ValueHolder {

	public String cmId;

}
