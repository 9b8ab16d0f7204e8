/*
 * Declares an empty interface with no methods.
 */
package com.quararex.client.book.net;

public interface Callback {
}
