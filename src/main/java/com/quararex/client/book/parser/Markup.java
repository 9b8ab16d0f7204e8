/*
 * Helpers the three parsers share. kind reads the page type from the body tag, span and number
 * read values by element id, and attribute reads one attribute from a single tag string; every
 * text value comes back entity-decoded.
 */
package com.quararex.client.book.parser;

import com.quararex.client.book.util.TextCleaner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the content site's plain markup: the page kind is the body's class, each value a
 * {@code <span id="NAME">VALUE</span>} with &amp;amp; &amp;lt; &amp;gt; &amp;quot; escaped.
 */
final class Markup {

	private static final Pattern KIND = Pattern.compile("<body class=\"([^\"]*)\"");

	static String kind(String body) {
		Matcher m = KIND.matcher(body);
		// A body without a class attribute gives the empty string, which matches none of the named
		// kinds.
		return m.find() ? m.group(1) : "";
	}

	/** The value of span id, "" when the page has none. */
	static String span(String body, String id) {
		// Quoting the id keeps any regex characters in it literal; only the first span with that
		// id counts.
		Matcher m = Pattern.compile("<span id=\"" + Pattern.quote(id) + "\">(.*?)</span>", Pattern.DOTALL).matcher(body);
		return m.find() ? TextCleaner.decodeEntities(m.group(1)) : "";
	}

	static int number(String body, String id) {
		try {
			// Trimming lets " 42 " parse as 42; an empty, missing, non-numeric or out-of-int-range
			// value gives 0.
			return Integer.parseInt(span(body, id).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Value of attribute name in one tag, or null. */
	static String attribute(String tag, String name) {
		// The leading \s keeps data-id from matching a search for id.
		Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? TextCleaner.decodeEntities(m.group(1)) : null;
	}
}
