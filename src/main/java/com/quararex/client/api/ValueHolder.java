package com.quararex.client.api;

public class ValueHolder {
    public String value;

    private final String tag = "1";

    public ValueHolder() {
    }
}
