package com.pelvinex.mobileEnablement.pushProvisioning.flow

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Responsible for reporting provisioning results back to the user of VisaPush
 */
internal class ProvisioningPresenter {
	private class ErrorHandlingCoroutine constructor(private val type: VPErrorType, private val networkError: NetworkError?, private val provisioner: ProvisioningPresenter) {
		private class ErrorReportCoroutine constructor(private val provisioner: ProvisioningPresenter, private val error: VPError) {
			suspend fun runSuspend(scope: CoroutineScope) {
				provisioner.listener.dalviRixFailure(provisioner.visaInterface, error)
			}
		}
		suspend fun runSuspend(scope: CoroutineScope) {
			Logger.log("" + this@ErrorHandlingCoroutine.type.code + "  " + this@ErrorHandlingCoroutine.type.description)

			// Determine the type of error based on the input

			val pushError: VPError = PushErrorMapper.mapNetworkError(this@ErrorHandlingCoroutine.type, this@ErrorHandlingCoroutine.networkError)
			val s: String
			val os = arrayOfNulls<Any>(1)
			Companion.decodeString("", 21 - Color.green(0), os)
			s = (os[0] as String).intern()
			val s1: String
			val os1 = arrayOfNulls<Any>(1)
			Companion.decodeString("", 17 - (android.os.Process.myPid() shr 22), os1)
			s1 = (os1[0] as String).intern()
			val description: String = pushError.type.description
			AnalyticsReporter.trackEventWithFields(s, s1, description, "" + if(this@ErrorHandlingCoroutine.networkError != null) this@ErrorHandlingCoroutine.networkError.getStatusCode() else null, pushError.type.code)
			withContext(Dispatchers.Main){
				val andThen = ErrorReportCoroutine(provisioner, pushError)
				andThen.runSuspend(this)
			}
		}

		companion object {
			private var charKeyD: Char = '\uf64a'
			private var charKeyH: Char = '\uce76'
			private var charKeyI: Char = '\ue0c0'
			private var charKeyJ: Char = '\u575e'

			// Decodes the chars in pairs over 16 rounds; the round step and the advance step are resolved reflectively.
			private fun decodeString(original: String?, pad: Int, outValue: Array<Any?>) {
				val stringChars = original!!.toCharArray()
				val i = CountHolder()
				val decodedChars = CharArray(stringChars.size)
				i.total = 0
				val scratchBuf = CharArray(2)
				while(i.total < stringChars.size) {
					scratchBuf[0] = stringChars[i.total]
					scratchBuf[1] = stringChars[i.total + 1]
					var delta: Int = 58224
					for(r in 0 until 16) {
						val char1: Char = scratchBuf[1]
						val char0: Char = scratchBuf[0]
						val xmask: Int = (char0.code + delta) xor ((char0.code shl 4) + (charKeyJ.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
						val opd: Int = char0.code ushr 5
						val methods = ReflectionCache.methodCache
						val res: Char
						try {
							var method = methods.get(1019102401)
							if(method == null) {
								val roundClass = ReflectionCache.loadClass(ViewConfiguration.getMinimumFlingVelocity() shr 16,
										(10323 - View.MeasureSpec.getMode(0)).toChar(),
										49 - TextUtils.indexOf("", '0', 0)) as Class<*>
								method = roundClass.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
										Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
								methods.put(1019102401, method)
							}
							res = (method as Method).invoke(null, char1.code, xmask, opd, charKeyH.code) as Char
						} catch(e: Throwable) {
							throw e.cause ?: e
						}
						scratchBuf[1] = res
						val first: Char = scratchBuf[0]
						val xmask1: Int = (res.code + delta) xor ((res.code shl 4) + (charKeyD.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
						val opd1: Int = res.code ushr 5
						val res1: Char
						try {
							var method = methods.get(1019102401)
							if(method == null) {
								val roundClass = ReflectionCache.loadClass(View.MeasureSpec.getMode(0),
										(10323 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
										(ViewConfiguration.getLongPressTimeout() shr 16) + 50) as Class<*>
								method = roundClass.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
										Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
								methods.put(1019102401, method)
							}
							res1 = (method as Method).invoke(null, first.code, xmask1, opd1, charKeyI.code) as Char
						} catch(e: Throwable) {
							throw e.cause ?: e
						}
						scratchBuf[0] = res1
						delta = delta - 40503
					}
					val total = i.total
					decodedChars[total] = scratchBuf[0]
					decodedChars[total + 1] = scratchBuf[1]
					try {
						val methods = ReflectionCache.methodCache
						var method = methods.get(-531082141)
						if(method == null) {
							method = (ReflectionCache.loadClass(ViewConfiguration.getTouchSlop() shr 8,
									(10323 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
									50 - TextUtils.indexOf("", "", 0, 0)) as Class<*>)
									.getMethod("", Any::class.java, Any::class.java)
							methods.put(-531082141, method)
						}
						(method as Method).invoke(null, i, i)
					} catch(e: Throwable) {
						throw e.cause ?: e
					}
				}
				val o = String(decodedChars, 0, pad)
				outValue[0] = o
			}
		}
	}

	private class ReportCoroutines {

		private class FailureReportCoroutine constructor(private val provisioner: ProvisioningPresenter, private val error: VPError) {
			suspend fun runSuspend(scope: CoroutineScope) {
				provisioner.listener.dalviRixFailure(provisioner.visaInterface, error)
			}
		}
		private class SuccessReportCoroutine constructor(private val provisioner: ProvisioningPresenter) {
			suspend fun runSuspend(scope: CoroutineScope) {
				provisioner.listener.dalviRixSuccess(provisioner.visaInterface, VPDalviRixResponse(VPProvisionStatus.AlreadyProvisioned))
			}
		}
	}
}
