/*
 * Single-method callback that receives an integer change code.
 */
package com.quararex.client.book.reader;

public interface ValueListener{
    public void onValueChanged(int code) ;
}
