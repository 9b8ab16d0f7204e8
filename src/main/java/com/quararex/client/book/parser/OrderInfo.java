/*
 * Filled by ContentParser from an order page; being Serializable lets it go whole into that extra.
 */
package com.quararex.client.book.parser;

import java.io.Serializable;

/**
 * The content site's order page of a paid chapter (sent to OrderActivity as extra "data").
 */
public final class OrderInfo implements Serializable {
	public String orderUrl;
	public String showName;
	public String orderMessage;
	public boolean enabled;
	public boolean visible;
}
