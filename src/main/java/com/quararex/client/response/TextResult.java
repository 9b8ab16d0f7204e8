/*
 * Carries one text value together with the inherited dataState.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

public final class TextResult extends ValueHolder {
  public String text;
}
