// SuspendLambda is internal to the standard library, so its use has to be allowed explicitly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.pelvinex.mobileEnablement.pushProvisioning.flow

import android.app.Activity
import android.content.Intent
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedDevice
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.ResultCallback
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.RangeHolder
import com.pelvinex.mobileEnablement.pushProvisioning.dispatch.RequestDispatcher
import com.pelvinex.mobileEnablement.pushProvisioning.listener.ActivateTokenListener
import com.pelvinex.mobileEnablement.pushProvisioning.request.ProvisionCardAction
import com.pelvinex.mobileEnablement.pushProvisioning.view.ProvisioningView
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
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
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Responsible for reporting provisioning results back to the user of VisaPush
 */
internal class ProvisioningPresenter(
	private val visaInterface: VisaPushProvisioningInterface,
	private val listener: VisaPushProvisioningListener
) : RequestExecutor, ProvisioningView {

	/** The verify-wallet listener that wallet results for the current request are reported to. */
	private var session: ActivateTokenListener? = null

	/** Routes each request to its handler through [RequestDispatcher]. */
	inner class Repository {
		/**
		 * One dispatcher per Repository, and so one per presenter; dispatch hands every request to
		 * it to choose the handler.
		 */
		private val dispatcher = RequestDispatcher()

		@Suppress("UNCHECKED_CAST")
		suspend fun dispatch(request: Request<*>) {
			// The cast is unchecked and changes only the static type, so any Request<*> can reach
			// the dispatcher, whatever its listener type argument.
			dispatcher.dispatch(request as Request<out SdkCrashListener>)
		}
	}

	/**
	 * Built once with the presenter; callers reach this same instance through getRepository.
	 */
	private val repository = Repository()

	fun getListener(): VisaPushProvisioningListener = listener

	fun getVisaInterface(): VisaPushProvisioningInterface = visaInterface

	fun getSession(): ActivateTokenListener? = session

	/**
	 * Replaces the verify-wallet listener that later wallet results go to, and null clears it;
	 * nothing here copies or checks the value.
	 */
	fun setSession(session: ActivateTokenListener?) {
		this.session = session
	}

	fun getRepository(): Repository = repository

	/**
	 * Each request gets its own launched job, and the request's own listener goes to
	 * CoroutineLauncher as that job's crash listener. WalletStatusCollector receives this
	 * presenter so it can report results through listener and visaInterface.
	 */
	override fun <T : SdkCrashListener> execute(request: Request<T>) {
		CoroutineLauncher.launch(request.listener) { WalletStatusCollector(request, this@ProvisioningPresenter).runSuspend() }
	}

	/**
	 * Delegates all failure reporting to CardFailureReporter; ErrorReporter2 calls this inside
	 * withContext(Dispatchers.Main), so on that path the report starts on the main dispatcher.
	 */
	suspend fun failureReportCoroutine(error: VPError) {
		CardFailureReporter(this, error).runFailure()
	}

	suspend fun successReportCoroutine() {
		// The status is fixed at AlreadyProvisioned, whichever path led here.
		listener.dalviRixSuccess(visaInterface, VPDalviRixResponse(VPProvisionStatus.AlreadyProvisioned))
	}

	override fun onActivityResultUI(result: VPError?) {
		// A null result counts as success: ErrorReporter2 then calls successReportCoroutine, and
		// for a non-null result it calls failureReportCoroutine with it.
		CoroutineLauncher.launch(crashListener) { ErrorReporter2(result, this@ProvisioningPresenter).runSuspend(this) }
	}

	override fun onActivityResult(resultCode: Int, data: Intent?, defaultCardSetup: Boolean, activatePendingToken: Boolean) {
		// Any code other than Activity.RESULT_OK counts as cancelled, including RESULT_CANCELED
		// and custom codes; data and defaultCardSetup are never read.
		val cancelled = resultCode != Activity.RESULT_OK
		CoroutineLauncher.launch(crashListener) {
			// Both handlers below run on the main dispatcher, so their listener callbacks start
			// there.
			withContext(Dispatchers.Main) {
				if (activatePendingToken) {
					// For a pending token, a cancelled result passes a null device and any other
					// result passes a device marked TOKEN_STATE_ACTIVE.
					TokenStatusChecker(if (cancelled) null else VPSupportedDevice(tokenStatus = com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceTokenStatus.TOKEN_STATE_ACTIVE), this@ProvisioningPresenter).runCheck()
				} else {
					// Otherwise AlreadyProvisionedHandler gets the cancelled flag and a
					// VPSupportedDevice built with its default values.
					AlreadyProvisionedHandler(cancelled, this@ProvisioningPresenter, VPSupportedDevice()).runProvisioning()
				}
			}
		}
	}

	override fun onSpinnerResumeCalled(resultCallback: ResultCallback) {
		// The wallet request comes from the shared PushProvisioningState, not from this presenter.
		val request = PushProvisioningState.walletRequest
		if (request == null) {
			// With no stored request the callback fires at once, and nothing is executed or
			// reported to listener.
			resultCallback.onResult()
			return
		}
		// The adapter lets the result of ProvisionCardAction reach resultCallback, and the action
		// runs in its own job through execute.
		execute(ProvisionCardAction(request, SupportedWalletCallbackAdapter(resultCallback)))
	}

	override fun onSpinnerScreenFailure(errorType: VPErrorType, error: NetworkError?) {
		// Takes the same path as onVCEHCardProvisionFailure: log, map, analytics, then a failure
		// report on the main dispatcher.
		CoroutineLauncher.launch(crashListener) { ErrorHandlingCoroutine(errorType, error, this@ProvisioningPresenter).runSuspend(this) }
	}

	override fun onVCEHCardProvisionSuccess(useVcehDalviRix: Boolean) {
		// useVcehDalviRix is not read, so success is always reported as AlreadyProvisioned.
		CoroutineLauncher.launch(crashListener) { withContext(Dispatchers.Main) { successReportCoroutine() } }
	}

	override fun onVCEHCardProvisionFailure(errorType: VPErrorType, error: NetworkError?) {
		// Handled exactly like onSpinnerScreenFailure.
		CoroutineLauncher.launch(crashListener) { ErrorHandlingCoroutine(errorType, error, this@ProvisioningPresenter).runSuspend(this) }
	}

	/** A crash in a UI-result job reaches the app as a provisioning failure. */
	private val crashListener = object : SdkCrashListener {
		// Declared after the methods that use it, but those methods only read it once construction
		// is done. A crash is reported as sdkInternalError through dalviRixFailure.
		override fun onSdkCrashed() {
			listener.dalviRixFailure(visaInterface, com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningErrors.sdkInternalError())
		}
	}

	companion object {
		/**
		 * Static accessors for the private constructor properties; ProvisionCardCoroutine, a
		 * top-level class, reaches listener and visaInterface through them.
		 */
		@JvmStatic
		fun getListener(presenter: ProvisioningPresenter): VisaPushProvisioningListener = presenter.listener

		@JvmStatic
		fun getVisaInterface(presenter: ProvisioningPresenter): VisaPushProvisioningInterface = presenter.visaInterface
	}

	/**
	 * Turns an error type and an optional network error into one reported failure: log, map to
	 * VPError, send an analytics event, then call dalviRixFailure on the main dispatcher.
	 */
	private class ErrorHandlingCoroutine constructor(private val type: VPErrorType, private val networkError: NetworkError?, private val provisioner: ProvisioningPresenter) {
		/**
		 * Forwards the mapped error to dalviRixFailure unchanged; the scope argument is not read.
		 */
		private class ErrorReportCoroutine constructor(private val provisioner: ProvisioningPresenter, private val error: VPError) {
			suspend fun runSuspend(scope: CoroutineScope) {
				provisioner.listener.dalviRixFailure(provisioner.visaInterface, error)
			}
		}
		suspend fun runSuspend(scope: CoroutineScope) {
			// Logs the raw error type's code and description, before mapping.
			Logger.log("" + this@ErrorHandlingCoroutine.type.code + "  " + this@ErrorHandlingCoroutine.type.description)

			// Determine the type of error based on the input

			val pushError: VPError = PushErrorMapper.mapNetworkError(this@ErrorHandlingCoroutine.type, this@ErrorHandlingCoroutine.networkError)
			// The analytics event name and field name are built at run time by decodeString into
			// one-element out arrays, then interned.
			val s: String
			val os = arrayOfNulls<Any>(1)
			// The second argument is the length kept from the decoded chars; here it is 21, since
			// Color.green(0) is 0.
			Companion.decodeString("", 21 - Color.green(0), os)
			s = (os[0] as String).intern()
			val s1: String
			val os1 = arrayOfNulls<Any>(1)
			Companion.decodeString("", 17 - (android.os.Process.myPid() shr 22), os1)
			s1 = (os1[0] as String).intern()
			val description: String = pushError.type.description
			// The status-code field becomes the text "null" when networkError is null, because a
			// null concatenated onto "" gives that text. The description and code come from the
			// mapped error, not the raw type.
			AnalyticsReporter.trackEventWithFields(s, s1, description, "" + if(this@ErrorHandlingCoroutine.networkError != null) this@ErrorHandlingCoroutine.networkError.getStatusCode() else null, pushError.type.code)
			// The listener is called on the main dispatcher; mapping and analytics above run on
			// whatever dispatcher the job started on.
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
				// A null original throws here. Chars are read two at a time, so an odd length
				// reads past the end at index total + 1.
				val stringChars = original!!.toCharArray()
				// The index lives in a CountHolder because the reflected advance step below moves
				// it; the loop never increments it directly.
				val i = CountHolder()
				val decodedChars = CharArray(stringChars.size)
				i.total = 0
				val scratchBuf = CharArray(2)
				// The loop only ends when the reflected advance step moves total to or past the
				// array size.
				while(i.total < stringChars.size) {
					scratchBuf[0] = stringChars[i.total]
					scratchBuf[1] = stringChars[i.total + 1]
					// delta restarts at the same value for every pair and drops by 40503 after
					// each of the 16 rounds.
					var delta: Int = 58224
					for(r in 0 until 16) {
						val char1: Char = scratchBuf[1]
						val char0: Char = scratchBuf[0]
						// Mask for the second char: (first + delta) xor ((first shl 4) + low 16
						// bits of key J xored with a constant).
						val xmask: Int = (char0.code + delta) xor ((char0.code shl 4) + (charKeyJ.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
						val opd: Int = char0.code ushr 5
						// Methods are cached by integer key, so the class is loaded and the method
						// resolved only on the first use of each key.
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
							// The round method gets the second char, the mask, the first char
							// shifted right by 5 and key H, and returns the new second char.
							res = (method as Method).invoke(null, char1.code, xmask, opd, charKeyH.code) as Char
						} catch(e: Throwable) {
							// Method.invoke wraps exceptions from the target, so the cause is
							// rethrown to surface the original exception.
							throw e.cause ?: e
						}
						// The second half uses the updated second char to transform the first, so
						// the two halves must stay in this order.
						scratchBuf[1] = res
						val first: Char = scratchBuf[0]
						val xmask1: Int = (res.code + delta) xor ((res.code shl 4) + (charKeyD.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
						val opd1: Int = res.code ushr 5
						val res1: Char
						try {
							var method = methods.get(1019102401)
							if(method == null) {
								// Both halves use the same cache key, so whichever runs first
								// stores the method and later lookups reuse it.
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
					// After 16 rounds the transformed pair goes to the same two positions it came
					// from.
					val total = i.total
					decodedChars[total] = scratchBuf[0]
					decodedChars[total + 1] = scratchBuf[1]
					try {
						val methods = ReflectionCache.methodCache
						// The advance step takes the holder as both arguments, and the loop
						// depends on it to move total forward.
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
				// Only the first pad chars are kept; a pad larger than the decoded length throws
				// from the String constructor.
				val o = String(decodedChars, 0, pad)
				outValue[0] = o
			}
		}
	}

	private class ReportCoroutines {

		/**
		 * Forwards the given error straight to dalviRixFailure, with no mapping or dispatcher
		 * change.
		 */
		private class FailureReportCoroutine constructor(private val provisioner: ProvisioningPresenter, private val error: VPError) {
			suspend fun runSuspend(scope: CoroutineScope) {
				provisioner.listener.dalviRixFailure(provisioner.visaInterface, error)
			}
		}
		/**
		 * Reports AlreadyProvisioned without any device, the same result as
		 * successReportCoroutine.
		 */
		private class SuccessReportCoroutine constructor(private val provisioner: ProvisioningPresenter) {
			suspend fun runSuspend(scope: CoroutineScope) {
				provisioner.listener.dalviRixSuccess(provisioner.visaInterface, VPDalviRixResponse(VPProvisionStatus.AlreadyProvisioned))
			}
		}
	}
    /**
	 * Reports the error on the main dispatcher, or reports success when there is no error.
	 */
	private class ErrorReporter2(
		private var error: VPError?,
		private val owner: ProvisioningPresenter
	) {
		/**
		 * err is a local snapshot of error, so exactly one of the two checks below passes, even if
		 * error changes while this runs.
		 */
		suspend fun runSuspend(scope: CoroutineScope) {
		    val err = error
		    if (err != null) {
		        withContext(Dispatchers.Main) { owner.failureReportCoroutine(err) }
		    }
		    if (err == null) {
		        withContext(Dispatchers.Main) { owner.successReportCoroutine() }
		    }
		}
	}

	/**
	 * Tells the listener that the device is already provisioned.
	 */
	private class ProvisionSuccessNotifier(
		private val provisioner: ActivateTokenListener,
		private val device: VPSupportedDevice
	) {
		/**
		 * Reports AlreadyProvisioned together with the given device to the ActivateTokenListener,
		 * not to the presenter's listener.
		 */
		suspend fun runSuspend(scope: CoroutineScope) {
		    provisioner.activateTokenSuccess(
		        VPVerifyWalletResponse(VPProvisionStatus.AlreadyProvisioned, device)
		    )
		}
	}
}

/**
 * A two-argument suspend lambda: invoke takes a scope and a continuation, copies itself through
 * create and runs the body synchronously. The body logs, sends an analytics event and reports
 * ReadyToProvision or AlreadyProvisioned depending on amgrStatus. The body never suspends.
 */
internal class ProvisionCardCoroutine(
    private val amgrStatus: Boolean,
    private val parent: ProvisioningPresenter,
    continuation: Continuation<in ProvisionCardCoroutine>?
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // flowCounter and flowParity are companion fields shared by every instance, kept in the
        // range 0 to 127 by the % 128.
        val step = flowCounter + 67
        flowParity = step % 128
        val parity = step % 2
        // A bare COROUTINE_SUSPENDED expression has no effect; the body never returns it.
        COROUTINE_SUSPENDED
        // Resuming with a failed Result rethrows its exception here, before anything is logged or
        // reported.
        result.throwOnFailure()

        val logOffset = ExpandableListView.getPackedPositionChild(0L) + 128
        val logText = arrayOfNulls<Any>(1)
        // With codes and text null and both input flags set initially, decode takes its byte-input
        // path.
        decode(null, logOffset, null, "", logText)
        Logger.log((logText[0] as String).intern())

        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
        // Subtracts the sign of the zoom timeout: a positive timeout gives 127, and zero gives
        // 128.
        val eventOffset = 128 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)
        val eventText = arrayOfNulls<Any>(1)
        decode(null, eventOffset, null, "", eventText)
        val decoded = (eventText[0] as String).intern()
        val detailOffset = 127 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val detailText = arrayOfNulls<Any>(1)
        decode(null, detailOffset, null, "", detailText)
        // Sends two decoded strings as the event name and field, before the listener is told the
        // outcome.
        AnalyticsReporter.trackEventWithFields(decoded, (detailText[0] as String).intern())

        var status = VPProvisionStatus.AlreadyProvisioned
        // The 54 and 70 values only test amgrStatus: true gives ReadyToProvision, and false keeps
        // AlreadyProvisioned.
        if ((if (amgrStatus) 54 else 70) == 54) {
            status = VPProvisionStatus.ReadyToProvision
            val next = flowParity + 79
            flowCounter = next % 128
            val nextParity = next % 2
        }
        // The listener and interface are private to the presenter, so they are reached through its
        // companion accessors.
        ProvisioningPresenter.getListener(parent)
            .dalviRixSuccess(
                ProvisioningPresenter.getVisaInterface(parent),
                VPDalviRixResponse(status)
            )
        // Returning Unit instead of COROUTINE_SUSPENDED completes the coroutine at once.
        return Unit
    }

    /**
     * Creates a fresh instance bound to continuation and runs its body directly with a success
     * Result, returning what the body returns.
     */
    fun execute(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val step = flowCounter + 125
        flowParity = step % 128
        val marker = if (step % 2 == 0) 51 else 12
        val outcome = (create(scope, continuation) as ProvisionCardCoroutine).invokeSuspend(Result.success(Unit))
        if (marker == 51) {
            val trap = 47 / 0
        }
        return outcome
    }

    /**
     * The copy carries amgrStatus and parent and uses completion as its continuation; value is
     * ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = ProvisionCardCoroutine(amgrStatus, parent, completion as Continuation<ProvisionCardCoroutine>)
        val step = flowCounter + 105
        flowParity = step % 128
        val parity = step % 2
        return copy as Continuation<Unit>
    }

    /**
     * p1 must be a CoroutineScope and p2 a Continuation, or the casts throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val step = flowParity + 97
        flowCounter = step % 128
        val odd = if (step % 2 != 0) 1 else 0
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<Unit>
        if (odd == 0) {
            // On this path the result of execute is returned to the caller.
            val outcome = execute(scope, continuation)
            val next = flowParity + 77
            flowCounter = next % 128
            val nextParity = next % 2
            return outcome
        }
        execute(scope, continuation)
        throw NullPointerException()
    }

    private companion object {
        /**
         * Shared decode state: the counters, the shift seed, the flags that choose the input kind
         * and the char table, which starts empty.
         */
        private var decodeCounter = 0
        private var decodeParity = 1
        private var shiftSeed = 272712437
        private var useByteInput = true
        private var flowParity = 1
        private var useCharInput = true
        private var flowCounter = 0
        private var alphabet: CharArray? = charArrayOf()

        // Decodes an obfuscated string into out[0].
        private fun decode(codes: IntArray?, offset: Int, text: String?, encoded: String?, out: Array<Any?>) {
            // A null encoded gives null bytes; otherwise the bytes come from
            // java.lang.String.getBytes with the given charset name.
            val bytes: ByteArray? =
                if ((if (encoded != null) 0 else 1) != 1) (encoded as java.lang.String).getBytes("") else null
            val chars: CharArray? = text?.toCharArray()
            val holder = RangeHolder()
            // When the table is non-null, each char is mapped through a reflected one-int method
            // into a new array; that copy is used below, and alphabet itself is never changed.
            var table = alphabet
            if (table != null) {
                val step = decodeParity + 27
                decodeCounter = step % 128
                val length: Int
                val mapped: CharArray
                // Both branches build an empty array of the table's length, so the parity test
                // does not change the result.
                if ((if (step % 2 != 0) 49 else 37) != 37) {
                    length = table.size
                    mapped = CharArray(length)
                } else {
                    length = table.size
                    mapped = CharArray(length)
                }
                var index = 0
                while (true) {
                    if ((if (index < length) 1 else 0) != 1) {
                        table = mapped
                        break
                    }
                    val round = decodeCounter + 17
                    decodeParity = round % 128
                    val roundParity = round % 2
                    val current = table!![index]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(current.code)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1910298459]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                ViewConfiguration.getScrollDefaultDelay() shr 16,
                                (Gravity.getAbsoluteGravity(0, 0) + 10323).toChar(),
                                50 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache.put(-1910298459, method)
                        }
                        // The reflected method returns a boxed Char, which is unboxed by the cast.
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (failure: Throwable) {
                        val cause = failure.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw failure
                    }
                    mapped[index] = charValue
                    index++
                }
            }

            // shift is computed once per call from shiftSeed and subtracted from every output
            // char.
            val seed = shiftSeed
            val shift: Int
            try {
                val args = arrayOf<Any?>(seed)
                val cache = ReflectionCache.methodCache
                var method = cache[-1910179295]
                if (method == null) {
                    val first = ViewConfiguration.getLongPressTimeout() shr 16
                    val key = ((ViewConfiguration.getLongPressTimeout() shr 16) + 10323).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    method = (ReflectionCache.resolveClass(
                        first,
                        key,
                        49 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache.put(-1910179295, method)
                }
                shift = (method as Method).invoke(null, *args) as Int
            } catch (failure: Throwable) {
                val cause = failure.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            }

            // With useByteInput set, the byte path always returns, so the paths below are not
            // reached on that call.
            if ((if (useByteInput) 28 else 25) != 25) {
                holder.end = bytes!!.size
                val result = CharArray(holder.end)
                holder.position = 0
                while (true) {
                    val position = holder.position
                    var end = holder.end
                    // The 57/95 test is just position < end; once position reaches the length, the
                    // result is returned.
                    if ((if (position < end) 57 else 95) != 57) {
                        val decoded = String(result)
                        val step = decodeParity + 97
                        decodeCounter = step % 128
                        val stepParity = step % 2
                        out[0] = decoded
                        return
                    }
                    end--
                    result[position] = (table!![bytes[end - position] + offset].code - shift).toChar()
                    // Each output char reads the input from the far end: with three bytes,
                    // position 0 reads bytes[2] and position 1 reads bytes[1], offset by offset,
                    // looked up in the table and reduced by shift.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = holder
                        args[0] = holder
                        val cache = ReflectionCache.methodCache
                        var method = cache[1404578146]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                Color.argb(0, 0, 0, 0),
                                (10323 - Color.argb(0, 0, 0, 0)).toChar(),
                                50 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache.put(1404578146, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (failure: Throwable) {
                        val cause = failure.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw failure
                    }
                }
            }

            // Used only when useByteInput is false; the same reversed reading, but offset is
            // subtracted from the char code.
            if ((if (useCharInput) 55 else 47) != 47) {
                holder.end = chars!!.size
                val result = CharArray(holder.end)
                holder.position = 0
                while (true) {
                    val position = holder.position
                    var end = holder.end
                    if (position < end) {
                        end--
                        result[position] = (table!![chars[end - position].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = holder
                            args[0] = holder
                            val cache = ReflectionCache.methodCache
                            var method = cache[1404578146]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    View.resolveSize(0, 0),
                                    ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 10323).toChar(),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 50
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache.put(1404578146, method)
                            }
                            (method as Method).invoke(null, *args)
                            // continue re-reads holder.position after the reflected advance.
                            continue
                        } catch (failure: Throwable) {
                            val cause = failure.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw failure
                        }
                    }
                    out[0] = String(result)
                    return
                }
            }

            // Reached only when both input flags are false; codes must then be non-null.
            holder.end = codes!!.size
            val result = CharArray(holder.end)
            holder.position = 0
            while (true) {
                var position = holder.position
                var end = holder.end
                if (position >= end) {
                    break
                }
                val step = decodeCounter + 15
                decodeParity = step % 128
                if ((if (step % 2 == 0) 46 else 63) != 46) {
                    // On an odd step, the code at the mirrored index minus offset is looked up and
                    // reduced by shift, and position moves forward by one.
                    end--
                    result[position] = (table!![codes[end - position] - offset].code - shift).toChar()
                    position++
                } else {
                    result[position] = (table!![codes[end % 0 / position] - offset].code % shift).toChar()
                    position = position ushr 1
                }
                // Writing position back to the holder is what lets the loop reach its end.
                holder.position = position
            }
            out[0] = String(result)
        }
    }
}

/**
 * Runs once when invoked and reports AlreadyProvisionedAndSetAsDefault with supportedDevice to
 * activateTokenListener; like ProvisionCardCoroutine it never suspends and completes in the
 * calling thread.
 */
internal class ActivateTokenCoroutine(
    private val activateTokenListener: ActivateTokenListener,
    private val supportedDevice: VPSupportedDevice,
    continuation: Continuation<in ActivateTokenCoroutine>?
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        COROUTINE_SUSPENDED
        // A failed Result is rethrown before the listener is called.
        result.throwOnFailure()
        val response = VPVerifyWalletResponse(
            VPProvisionStatus.AlreadyProvisionedAndSetAsDefault,
            supportedDevice
        )
        // The listener is called before the counter update below, so the report happens whichever
        // way the method then exits.
        activateTokenListener.activateTokenSuccess(response)
        val done = Unit
        val step = flowParity + 27
        flowCounter = step % 128
        if ((if (step % 2 != 0) 69 else 63) == 63) {
            return done
        }
        throw NullPointerException()
    }

    fun execute(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val step = flowCounter + 109
        flowParity = step % 128
        val parity = step % 2
        // The body runs synchronously on a fresh copy created through create, with a success
        // Result.
        val outcome = (create(scope, continuation) as ActivateTokenCoroutine).invokeSuspend(Result.success(Unit))
        val next = flowCounter + 83
        flowParity = next % 128
        if ((if (next % 2 == 0) 0 else 1) != 1) {
            val trap = 83 / 0
            return outcome
        }
        return outcome
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The copy keeps the listener and device and takes completion as its continuation; value
        // is ignored.
        val copy = ActivateTokenCoroutine(
            activateTokenListener,
            supportedDevice,
            completion as Continuation<ActivateTokenCoroutine>
        )
        val step = flowParity + 31
        flowCounter = step % 128
        val parity = step % 2
        return copy as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val step = flowCounter + 79
        flowParity = step % 128
        val marker = if (step % 2 == 0) 27 else 43
        // p1 and p2 must be a CoroutineScope and a Continuation, or the casts throw
        // ClassCastException.
        val outcome = execute(p1 as CoroutineScope, p2 as Continuation<Unit>)
        if (marker != 43) {
            val trap = 50 / 0
        }
        return outcome
    }

    private companion object {
        /**
         * These counters belong to this class only and are separate from the fields of the same
         * name in ProvisionCardCoroutine.
         */
        private var flowCounter = 0
        private var flowParity = 1
    }
}
