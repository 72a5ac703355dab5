/*
 * Small Context and Activity helpers for starting activities, opening a URL, converting dp to
 * pixels, finding a drawable by name and reading the screen size in pixels.
 */
package ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * configure runs before startActivity, so extras it adds reach the new activity.
 */
fun Activity.launchActivity(activityClass: Class<*>, configure: (Intent) -> Unit = {}) {
    val intent = Intent(this, activityClass)
    configure(intent)
    startActivity(intent)
}

/**
 * If no installed app handles ACTION_VIEW for the URL, startActivity throws
 * ActivityNotFoundException.
 */
fun Context.openBrowser(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * Multiplies by the display density: 10 dp on a density of 2.0 gives 20f.
 */
fun Context.dpToPx(dp: Int): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)

/** The id of the drawable with this resource name, or 0 when there is none. */
fun Context.getDrawableId(name: String): Int = resources.getIdentifier(name, "drawable", packageName)

fun Activity.screenWidth(): Int = displayMetrics().widthPixels

fun Activity.screenHeight(): Int = displayMetrics().heightPixels

@Suppress("DEPRECATION")
private fun Activity.displayMetrics(): DisplayMetrics =
    DisplayMetrics().also { windowManager.defaultDisplay.getMetrics(it) }
