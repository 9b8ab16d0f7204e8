/*
 * Scroll phases of a page animation; animated marks the two Scroller-driven states, which
 * advanceScroll resets to NoScrolling.
 */
package com.quararex.client.book.reader.view;

enum ScrollState {
	NoScrolling(false), ManualScrolling(false), AnimatedScrollingForward(true), AnimatedScrollingBackward(
			true);

	final boolean animated;

	private ScrollState(boolean animated) {
		this.animated = animated;
	}
}
