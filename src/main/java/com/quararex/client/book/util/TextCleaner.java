/*
 * clean runs a fixed pipeline: it drops head, script and style blocks, folds all white space,
 * turns line-ending tags into newlines, strips the remaining tags, decodes entities, then tidies
 * spaces and empty lines. decodeEntities is public, and the parsers also call it on its own.
 */
package com.quararex.client.book.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an EPUB XHTML page into plain text: one line per paragraph, heading or line break.
 */
public final class TextCleaner {

	/**
	 * The backreference makes each block end at a closing tag of its own name.
	 */
	private static final Pattern HIDDEN = Pattern.compile(
			"<(head|script|style)[^>]*>.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern LINE_END = Pattern.compile(
			"<br[^>]*>|</(p|div|h[1-6]|li|tr|blockquote|pre|title)\\s*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

	public static String clean(String xhtml) {
		if (xhtml == null) {
			return "";
		}
		String text = HIDDEN.matcher(xhtml).replaceAll("");
		// Line breaks in the markup are plain white space; only the tags end lines.
		text = text.replaceAll("\\s+", " ");
		// This runs after white space is folded, so the new newlines survive: "<p>a\n
		// b</p><p>c</p>" becomes "<p>a b\n<p>c\n" and ends as "a b\nc".
		text = LINE_END.matcher(text).replaceAll("\n");
		text = text.replaceAll("<[^>]*>", "");
		// Decoding after tags are stripped keeps an escaped &lt;b&gt; as visible text instead of
		// removing it as a tag.
		text = decodeEntities(text);
		text = text.replaceAll("[ \\u00a0]*\n[ \\u00a0]*", "\n");
		// Joins runs of newlines so empty paragraphs leave no blank lines.
		text = text.replaceAll("\n{2,}", "\n");
		return text.trim();
	}

	/** Decodes character references and the named entities amp, lt, gt, quot, apos, nbsp. */
	public static String decodeEntities(String text) {
		Matcher m = ENTITY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String value;
			if (name.startsWith("#x") || name.startsWith("#X")) {
				// "&#x41;" gives "A"; a value beyond int or the Unicode range throws out of this
				// method.
				value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			} else if (name.startsWith("#")) {
				value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
			} else if (name.equals("amp")) {
				value = "&";
			} else if (name.equals("lt")) {
				value = "<";
			} else if (name.equals("gt")) {
				value = ">";
			} else if (name.equals("quot")) {
				value = "\"";
			} else if (name.equals("apos")) {
				value = "'";
			} else if (name.equals("nbsp")) {
				value = " ";
			} else {
				// An unknown name such as &copy; is kept exactly as written.
				value = m.group();
			}
			// Quoting stops a decoded $ or backslash from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
