package update

import android.os.Parcel
import android.os.Parcelable
import app.update.UpdateType

/**
 * What the update screen shows and opens: the message, a button with buttonTitle that opens url,
 * and whether the update can be skipped (OPTIONAL) or not (FORCE).
 */
data class UpdateInfo(
    val type: UpdateType,
    val url: String,
    val message: String,
    val buttonTitle: String
) : Parcelable {

    /**
     * Read order in CREATOR must match this write order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The type goes by its enum name; read order in CREATOR must match this write order.
        out.writeString(type.name)
        out.writeString(url)
        out.writeString(message)
        out.writeString(buttonTitle)
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpdateInfo> {
            // Every readString here is non-null because writeToParcel wrote all four; a type name
            // that is not an UpdateType makes valueOf throw IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel): UpdateInfo = UpdateInfo(
                UpdateType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<UpdateInfo?> = arrayOfNulls(size)
        }
    }
}
