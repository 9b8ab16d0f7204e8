/*
 * Turns a catalog-class page into a ChapterListResult: totalSize from its span, then each li
 * element in document order becomes a ChapterInfo appended to chapters.
 */
package com.quararex.client.book.parser;

import com.quararex.client.book.net.ResponseParser;
import com.quararex.client.book.parser.model.ChapterListResult;
import com.quararex.client.book.util.TextCleaner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a catalogue page: totalSize and the {@code <li data-id=".." data-fee="..">NAME</li>}
 * rows; any other page gives null.
 */
public final class ChapterListParser extends ResponseParser {

	/**
	 * The lazy match ends each row at its first closing li, and DOTALL lets a row span lines;
	 * group 1 holds the tag's attributes, group 2 its inner text.
	 */
	private static final Pattern ROW = Pattern.compile("<li([^>]*)>(.*?)</li>", Pattern.DOTALL);

	@Override
	public final Object parseBody(final int requestId, final String body) {
		if (!"catalog".equals(Markup.kind(body))) {
			return null;
		}
		ChapterListResult result = new ChapterListResult();
		result.totalSize = Markup.number(body, "totalSize");
		Matcher m = ROW.matcher(body);
		while (m.find()) {
			ChapterInfo chapter = new ChapterInfo();
			// A row without data-id or data-fee keeps null there, not the empty string a missing
			// span gives.
			chapter.chapterId = Markup.attribute(m.group(1), "data-id");
			chapter.feeType = Markup.attribute(m.group(1), "data-fee");
			chapter.chapterName = TextCleaner.decodeEntities(m.group(2));
			result.chapters.add(chapter);
		}
		return result;
	}
}
