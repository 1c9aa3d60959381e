package com.allerix.mabsent.view.kbv;

import android.graphics.RectF;

/**
 * Both rectangles are passed in on each call; the interface keeps no state.
 */
public interface TransitionGenerator {
    /**
     * Generates the next transition for the given drawable bounds and viewport.
     * @return {@link Transition} parameters.
     */
    public Transition generateNextTransition(RectF drawableBounds, RectF viewport);
}
