/*
 * Holds a numeric state and a message, filled by the code-reply handler.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

public final class CodeResult extends ValueHolder {
	public int state;
	public String msg;
}
