/*
 * Holds one linked account's type and id, as parsed from a login reply.
 */
package com.quararex.client.response;

public final class Account {
	public String type;
	public String id;
}
