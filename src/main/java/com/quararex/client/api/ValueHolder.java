/*
 * Holds one public mutable string, dataState, initially null.
 */
package com.quararex.client.api;

public class ValueHolder {
    public String dataState;

    private final String tag = "1";

    public ValueHolder() {
    }
}
