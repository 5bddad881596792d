package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class VPSupportedWallet used to present details about a supported wallet
 *
 * @param code [VPSupportedWalletCode] Code of the Wallet
 * @param status [VPProvisionStatus] VPProvisionStatus enum
 * @param name String Name of the wallet
 * @param reason [VPReason] optional reason
 * @param category String Wallet category
 * @param logoImageUrlString String Optional logo of the wallet
 * @param isDefaultCard Boolean optional property to check if eligible card is default or not, default is false
 * @param supportedDevices [List<VPSupportedDevice>] Optional device lists which is supported, default is null
 *
 */
data class VPSupportedWallet(
    val code: VPSupportedWalletCode,
    val status: VPProvisionStatus,
    val name: String,
    val reason: VPReason? = null,
    val category: String,
    val logoImageUrlString: String? = null,
    val isDefaultCard: Boolean = false,
    val supportedDevices: List<VPSupportedDevice>? = null
) : Parcelable {

    /**
     * Fields are written in a fixed order that createFromParcel reads back one for one, so any new
     * or reordered field must change both sides together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code.name)
        status.writeToParcel(parcel, flags)
        parcel.writeString(name)
        // A 0 or 1 marker comes before each nullable object, because the reader must know whether
        // a VPReason follows before it reads one.
        if (reason == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            reason.writeToParcel(parcel, flags)
        }
        parcel.writeString(category)
        // writeString accepts null directly, so the optional logo needs no marker of its own.
        parcel.writeString(logoImageUrlString)
        parcel.writeInt(if (isDefaultCard) 1 else 0)
        if (supportedDevices == null) {
            parcel.writeInt(0)
        } else {
            // After the presence marker comes the list size, then each device, so an empty list
            // reads back as empty rather than null.
            parcel.writeInt(1)
            parcel.writeInt(supportedDevices.size)
            for (device in supportedDevices) {
                device.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VPSupportedWallet> {
        override fun createFromParcel(parcel: Parcel): VPSupportedWallet {
            // The enum is sent by name, so renaming a VPSupportedWalletCode constant breaks
            // reading parcels written with the old name.
            return VPSupportedWallet(
                code = VPSupportedWalletCode.valueOf(parcel.readString()!!),
                status = VPProvisionStatus.CREATOR.createFromParcel(parcel),
                name = parcel.readString()!!,
                reason = if (parcel.readInt() == 0) null else VPReason.CREATOR.createFromParcel(parcel),
                category = parcel.readString()!!,
                logoImageUrlString = parcel.readString(),
                isDefaultCard = parcel.readInt() != 0,
                supportedDevices = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // The list is presized to the count read, and exactly that many devices are
                    // read so that any later reads stay aligned.
                    ArrayList<VPSupportedDevice>(size).apply {
                        repeat(size) {
                            add(VPSupportedDevice.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<VPSupportedWallet?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is how Android finds the creator when
         * it unparcels the class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VPSupportedWallet> = Creator()
    }
}
