/*
 * Sorts a content-site page by its body class and fills the matching holder, wrapping it in a
 * ParseResult with the type code that tells callers what data holds. Chapter pages join their
 * content paragraphs into text, login pages gather spans plus the form's action and input names,
 * and order pages read two flags. Every other page, including one with no class, becomes type 0,
 * so the result is never null.
 */
package com.quararex.client.book.parser;

import com.quararex.client.book.net.ResponseParser;
import com.quararex.client.book.parser.model.ChapterContent;
import com.quararex.client.book.util.TextCleaner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a content-site page (chapter, login, order or message) into a ParseResult.
 */
public final class ContentParser extends ResponseParser {

	/**
	 * Only the first content div is read, and the lazy match ends at the first closing div after
	 * it.
	 */
	private static final Pattern CONTENT = Pattern.compile("<div id=\"content\">(.*?)</div>", Pattern.DOTALL);
	private static final Pattern PARAGRAPH = Pattern.compile("<p>(.*?)</p>", Pattern.DOTALL);
	private static final Pattern FORM = Pattern.compile("<form[^>]*>");
	private static final Pattern INPUT = Pattern.compile("<input[^>]*>");

	@Override
	public final Object parseBody(final int requestId, final String body) {
		String kind = Markup.kind(body);
		ParseResult result = new ParseResult();
		if ("chapter".equals(kind)) {
			ChapterContent chapter = new ChapterContent();
			chapter.name = Markup.span(body, "name");
			chapter.chapterSort = Markup.number(body, "chapterSort");
			chapter.preChapterId = Markup.span(body, "preChapterId");
			chapter.nextChapterId = Markup.span(body, "nextChapterId");
			StringBuilder text = new StringBuilder();
			Matcher div = CONTENT.matcher(body);
			if (div.find()) {
				Matcher p = PARAGRAPH.matcher(div.group(1));
				while (p.find()) {
					// A newline goes only between paragraphs, so <p>a</p><p>b</p> gives "a\nb";
					// with no content div or no paragraphs the content is empty.
					if (text.length() > 0) {
						text.append('\n');
					}
					text.append(TextCleaner.decodeEntities(p.group(1)));
				}
			}
			chapter.content = text.toString();
			result.type = 7;
			result.data = chapter;
		} else if ("login".equals(kind)) {
			BookEntry entry = new BookEntry();
			entry.message = Markup.span(body, "message");
			entry.mobileSmsNumber = Markup.span(body, "mobileSmsNumber");
			entry.mobileSmsText = Markup.span(body, "mobileSmsText");
			entry.mobileOrderKey = Markup.span(body, "mobileOrderKey");
			entry.unicomSmsNumber = Markup.span(body, "unicomSmsNumber");
			entry.telecomSmsNumber = Markup.span(body, "telecomSmsNumber");
			entry.smsText = Markup.span(body, "smsText");
			entry.orderKey = Markup.span(body, "orderKey");
			Matcher form = FORM.matcher(body);
			if (form.find()) {
				// Only the first form's action is kept; without a form, url is left unset.
				entry.url = Markup.attribute(form.group(), "action");
			}
			Matcher input = INPUT.matcher(body);
			while (input.find()) {
				String type = Markup.attribute(input.group(), "type");
				String name = Markup.attribute(input.group(), "name");
				// Inputs are sorted by type, so if two share a type the later one wins, and other
				// types such as hidden are skipped.
				if ("text".equals(type)) {
					entry.nameField = name;
				} else if ("password".equals(type)) {
					entry.contentField = name;
				} else if ("checkbox".equals(type)) {
					entry.flagField = name;
				}
			}
			result.type = 3;
			result.data = entry;
		} else if ("order".equals(kind)) {
			OrderInfo order = new OrderInfo();
			order.showName = Markup.span(body, "showName");
			order.orderMessage = Markup.span(body, "orderMessage");
			order.orderUrl = Markup.span(body, "orderUrl");
			// Only the exact text true sets a flag; True, 1 or a missing span all give false.
			order.enabled = "true".equals(Markup.span(body, "enabled"));
			order.visible = "true".equals(Markup.span(body, "visible"));
			result.type = 2;
			result.data = order;
		} else {
			ChapterContent message = new ChapterContent();
			// A page of unknown kind leaves content null, while a message page without a message
			// span gets the empty string.
			if ("message".equals(kind)) {
				message.content = Markup.span(body, "message");
			}
			result.type = 0;
			result.data = message;
		}
		return result;
	}
}
