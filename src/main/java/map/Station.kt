package map

import android.os.Parcel
import android.os.Parcelable

/**
 * A station of one line: its graph node id, its code (such as "E4"), its name and coordinates. A
 * station served by two lines is one station per line, joined by a transfer link.
 */
class Station(val id: Int, val code: String, val name: String, val lat: Double, val lng: Double) :
    Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(code)
        dest.writeString(name)
        dest.writeDouble(lat)
        dest.writeDouble(lng)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Station> {
        override fun createFromParcel(source: Parcel) = Station(
            source.readInt(), source.readString()!!, source.readString()!!,
            source.readDouble(), source.readDouble()
        )

        override fun newArray(size: Int) = arrayOfNulls<Station>(size)
    }
}
