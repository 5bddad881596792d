/*
 * Exception that carries a NetworkError and takes its message from that error's getMessage().
 */
package com.pelvinex.mobileEnablement.service.utils

import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.getMessage

class NetworkFailureException2(
    val error : NetworkError
) : Exception(error.getMessage())
