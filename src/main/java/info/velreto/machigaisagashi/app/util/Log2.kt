/*
 * Sends the app's debug and error messages to Android's Log under one shared tag.
 */
package info.velreto.machigaisagashi.app.util

import android.util.Log

/** The app's logger, under one tag. */
object Log2 {
    private const val TAG = "Machigaisagashi"

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun error(throwable: Throwable) {
        // A throwable without a message is logged under its class name.
        Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
    }
}
