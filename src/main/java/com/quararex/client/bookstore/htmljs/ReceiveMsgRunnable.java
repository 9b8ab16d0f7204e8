/*
 * When run, loads a javascript: URL in the owner's WebView that calls the page's
 * receiveMsgFromAndroid function with cmd and data as string arguments.
 */
package com.quararex.client.bookstore.htmljs;

final class ReceiveMsgRunnable implements Runnable {

    final String cmd;
    final String data;
    final JavaScriptInterface owner;

    ReceiveMsgRunnable(JavaScriptInterface owner, String cmd, String data) {
        this.owner = owner;
        this.cmd = cmd;
        this.data = data;
    }

    // keeps the value inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes go first so those added afterwards are not doubled; a null value ends up as
        // the text null inside the quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public final void run() {
        owner.webView.loadUrl((new StringBuilder())
                .append("javascript: receiveMsgFromAndroid('").append(escapeJs(cmd))
                .append("'").append(",").append("'").append(escapeJs(data)).append("')")
                .toString());
    }
}
