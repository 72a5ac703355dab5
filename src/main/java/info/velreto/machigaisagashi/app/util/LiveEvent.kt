package info.velreto.machigaisagashi.app.util

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A MutableLiveData whose each value reaches an observer once: a value already handled is not
 * delivered again when an observer re-subscribes (for example after a rotation).
 */
class LiveEvent<T> : MutableLiveData<T>() {
    /**
     * True from a setValue until the first observer callback takes the value.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /** Sets the value on the main thread, or posts it when called from another thread. */
    fun post(value: T) {
        // postValue reaches setValue later on the main thread, which sets pending then; several
        // posts before that deliver only the last.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            postValue(value)
        }
    }
}
