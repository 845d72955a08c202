/*
 * Inflates a layout using this ViewGroup's layout params without attaching it; the caller adds the
 * view.
 */
package app.ui.layout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View = LayoutInflater.from(context).inflate(layoutResId, this, false)
