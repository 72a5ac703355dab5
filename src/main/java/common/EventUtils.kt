package common

import info.velreto.machigaisagashi.app.util.LiveEvent

object EventUtils {
    /** Fires an event that carries no value. */
    @JvmStatic
    fun fire(event: LiveEvent<Unit>) {
        // Goes through post, so this may be called from any thread.
        event.post(Unit)
    }
}
