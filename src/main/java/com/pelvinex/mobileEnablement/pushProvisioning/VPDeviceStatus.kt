package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

/**
 * Provisioning readiness of a device. Parcelled by name.
 */
enum class VPDeviceStatus : Parcelable {
    ReadyToProvision;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<VPDeviceStatus> {
        override fun createFromParcel(parcel: Parcel): VPDeviceStatus = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<VPDeviceStatus?> = arrayOfNulls(size)
    }
}
