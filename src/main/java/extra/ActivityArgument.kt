package extra

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Reads the Parcelable extra named after the property, or the default when there is none. */
class ActivityArgument<T : Parcelable>(private val default: T) : ReadOnlyProperty<Activity, T> {
    /**
     * Keyed by the property name; renaming the property changes the key on both sides.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): T =
        thisRef.intent?.getParcelableExtra<T>(property.name) ?: default
}

/** Puts the extra that an ActivityArgument property of the same name reads. */
fun <T : Parcelable> Intent.putArgument(property: KProperty<T>, value: T) {
    // Pass the same property the receiving activity declares with ActivityArgument.
    putExtra(property.name, value)
}
