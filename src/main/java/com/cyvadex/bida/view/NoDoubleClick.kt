package com.cyvadex.bida.view

import android.view.View

/**
 * The same guard as the View.setNoDoubleClickListener extension, for callers that hold the view
 * and the action apart.
 */
fun setNoDoubleClickListener(view: View, clickAction: () -> Unit) {
    // Behaves exactly like calling view.setNoDoubleClickListener(clickAction) directly.
    view.setNoDoubleClickListener(clickAction)
}
