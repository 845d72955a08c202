package com.cyvadex.bida.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * A tab icon that plays its Lottie animation once when checked and returns to the first frame when
 * unchecked.
 */
class AnimationRadioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LottieAnimationView(context, attrs) {
    private var checked = false

    fun setChecked(checked: Boolean) {
        // Setting the current state again does nothing, so re-checking a checked tab does not
        // replay the animation.
        if (this.checked == checked) return
        this.checked = checked
        if (checked) {
            playAnimation()
        } else {
            cancelAnimation()
            // Cancel first, so a running animation cannot move the frame on after it has been
            // reset to the start.
            progress = 0f
        }
    }
}
