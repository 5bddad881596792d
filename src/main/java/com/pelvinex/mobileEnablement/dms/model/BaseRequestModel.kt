package com.pelvinex.mobileEnablement.dms.model

/** Request body that carries an encrypted payload (serialized like [BaseEncDataModel]). */
class BaseRequestModel(private val encryptedData: String) {
    fun getEncryptedData(): String = encryptedData
}
