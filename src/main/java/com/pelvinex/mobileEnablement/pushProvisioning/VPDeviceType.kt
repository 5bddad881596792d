package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

/**
 * Kind of device a wallet runs on. Parcelled by name.
 */
enum class VPDeviceType : Parcelable {
    Current;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<VPDeviceType> {
        override fun createFromParcel(parcel: Parcel): VPDeviceType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<VPDeviceType?> = arrayOfNulls(size)
    }
}
