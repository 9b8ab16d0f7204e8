/*
 * A final class that declares no members, so it holds no constants or behavior.
 */
package com.quararex.client.activity;

public final class ActivityConstants {
}
