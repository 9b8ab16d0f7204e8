/*
 * Holds parsed user data: the state, message, ids, contact fields and linked accounts. Its
 * accounts list is created empty, so a reply without accounts gives an empty list rather than
 * null. Fields the reply omits keep their Java defaults: null for strings and 0 for state.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public final class UserResult extends ValueHolder {
	public UserResult() {
		accounts = new ArrayList<Account>();
	}

	public String msg;
	public int state;
	public String userId;
	public String userName;
	public String userIcon;
	public String phone;
	public String password;
	public List<Account> accounts;
}
