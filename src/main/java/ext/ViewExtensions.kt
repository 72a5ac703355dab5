/*
 * View helpers that fade a view in or out over a duration, and that smoothly scroll a ScrollView
 * back to its top.
 */
package ext

import android.view.View
import android.widget.ScrollView

fun View.fadeIn(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setListener(null)
}

fun View.fadeOut(duration: Long) {
    // The view is set to GONE only when the fade ends.
    animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.GONE }
}

fun ScrollView.scrollToTop() {
    smoothScrollTo(0, 0)
}
