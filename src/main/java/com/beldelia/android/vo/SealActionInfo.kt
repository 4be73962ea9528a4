/*
 * Carries a sealing action's three integer codes and an element id across Parcel boundaries,
 * writing and reading them in one fixed order.
 */
package com.beldelia.android.vo

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SealActionInfo(
    val actionType: Int,
    val signStyle: Int,
    val signType: Int,
    val contractElementId: Long
) : Parcelable {
    /**
     * Not written to the Parcel, so it is null on every instance rebuilt by CREATOR.
     */
    var drawable: Drawable? = null

    /**
     * The reads must match writeToParcel's order: three ints, then a long.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(actionType)
        parcel.writeInt(signStyle)
        parcel.writeInt(signType)
        parcel.writeLong(contractElementId)
    }

    /**
     * Zero means none of the written fields are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this creator through the field name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<SealActionInfo> {
        override fun createFromParcel(parcel: Parcel): SealActionInfo {
            return SealActionInfo(parcel)
        }

        override fun newArray(size: Int): Array<SealActionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
