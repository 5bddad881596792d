/*
 * Error value that Android can parcel: its four fields are written as strings, with the type
 * stored by its enum name, and Creator reads them back in the same order.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

data class VPError(
    /**
     * The error type.
     */
    val type: VPErrorType,
    /**
     * The error code
     */
    val code: String,
    /**
     * The error description
     */
    val description: String,
    val correlationId: String

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(code)
        dest.writeString(description)
        dest.writeString(correlationId)
    }

    class Creator : Parcelable.Creator<VPError> {
        /**
         * Reads must follow the order used in writeToParcel. A null string fails the !! check, and
         * an unknown type name makes valueOf throw IllegalArgumentException.
         */
        override fun createFromParcel(source: Parcel): VPError {
            return VPError(
                type = VPErrorType.valueOf(source.readString()!!),
                code = source.readString()!!,
                description = source.readString()!!,
                correlationId = source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<VPError?> {
            return Array(size) { null }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VPError> = Creator()
    }
}
