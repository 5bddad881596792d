package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

/**
 * State of the wallet token on a device (the wallet's token states). Parcelled by name.
 */
enum class VPDeviceTokenStatus : Parcelable {
    UNKNOWN,
    TOKEN_STATE_UNTOKENIZED,
    TOKEN_STATE_PENDING,
    TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION,
    TOKEN_STATE_SUSPENDED,
    TOKEN_STATE_ACTIVE,
    TOKEN_STATE_FELICA_PENDING_PROVISIONING;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<VPDeviceTokenStatus> {
        override fun createFromParcel(parcel: Parcel): VPDeviceTokenStatus = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<VPDeviceTokenStatus?> = arrayOfNulls(size)
    }
}
