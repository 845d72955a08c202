package com.cyvadex.bida.view

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns AppBarLayout offsets into hooks: the scrolled distance as a positive number of pixels on
 * every change, and the state (expanded, collapsed, in between) each time it changes.
 */
abstract class AppBarOffsetListener : AppBarLayout.OnOffsetChangedListener {
    enum class AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starting at IDLE means the first offset reports EXPANDED or COLLAPSED, but never an initial
     * IDLE.
     */
    private var currentState = AppBarState.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // This runs on every call, before the state check.
        onOffset(abs(verticalOffset))
        val state = when {
            verticalOffset == 0 -> AppBarState.EXPANDED
            // verticalOffset is 0 or negative. With totalScrollRange 300, an offset of -300 is
            // COLLAPSED and -120 is IDLE.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> AppBarState.COLLAPSED
            else -> AppBarState.IDLE
        }
        // The state hook fires only on a change, not on every offset.
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state, verticalOffset)
        }
    }

    /**
     * The scrolled distance, 0 when expanded and totalScrollRange when collapsed; the same hook
     * under two names, so a subclass overrides either.
     */
    open fun onOffset(verticalOffset: Int) {
        onOffsetChanged(verticalOffset)
    }

    open fun onOffsetChanged(offset: Int) {}

    open fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState, verticalOffset: Int) {}
}
