/*
 * Carries one signed-in profile as the message object sent to ProfileHandler; platform selects the
 * bind call.
 */
package com.quararex.client.activity.helper;

final class LoginUser {
	final LoginManager owner;
	public String avatarUrl;
	public String nickname;
	public String platform;
	public String uid;

	LoginUser(LoginManager owner) {
		this.owner = owner;
	}
}
