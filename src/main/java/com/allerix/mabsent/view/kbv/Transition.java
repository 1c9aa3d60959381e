/*
 * Bundles the two rects and the duration of one step in final fields.
 */
package com.allerix.mabsent.view.kbv;

import android.graphics.RectF;

/**
 * One pan and zoom step that a TransitionGenerator returns: from the source rect to the
 * destination rect over the duration in milliseconds.
 */
public class Transition {

	private final RectF srcRect;
	private final RectF dstRect;
	private final long duration;

	/**
	 * Keeps the caller's RectF objects, so later changes to them show through.
	 */
	public Transition(RectF srcRect, RectF dstRect, long duration) {
		this.srcRect = srcRect;
		this.dstRect = dstRect;
		this.duration = duration;
	}
}
