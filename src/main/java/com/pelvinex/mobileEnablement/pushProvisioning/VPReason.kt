package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

data class VPReason (
    val reason: String
): Parcelable {
        companion object {
            // This is used to regenerate the object. All Parcelables must have a CREATOR that implements these two methods
            @JvmField
            val CREATOR: Parcelable.Creator<VPReason> = Creator()
        }

        class Creator : Parcelable.Creator<VPReason> {
            override fun createFromParcel(parcel: Parcel): VPReason {
                return VPReason(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<VPReason?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.reason)
        }
    }
