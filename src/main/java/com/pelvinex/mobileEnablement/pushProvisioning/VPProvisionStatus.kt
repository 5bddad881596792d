package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

/**
 * Provisioning state of the card in a wallet. Parcelled by name.
 */
enum class VPProvisionStatus : Parcelable {
    ReadyToProvision,
    AlreadyProvisioned,
    AlreadyProvisionedAndSetAsDefault,
    NotAvailable,
    NotInstalled,
    WalletAppUpdateAvailable,
    WalletSetupNotCompleted;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<VPProvisionStatus> {
        override fun createFromParcel(parcel: Parcel): VPProvisionStatus = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<VPProvisionStatus?> = arrayOfNulls(size)
    }
}
