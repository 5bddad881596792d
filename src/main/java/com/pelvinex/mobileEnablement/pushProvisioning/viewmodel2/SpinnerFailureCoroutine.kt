/*
 * Reports a failed provisioning request and closes the spinner: it reads the current
 * ProvisioningView from CallbackHolder.callback, passes it VPErrorType.ApiError with the captured
 * result's error, then dismisses the owner's spinner handler. invoke goes through runOnScope,
 * which has create copy result and owner into a fresh instance and then runs that instance's
 * invokeSuspend once with a success result. Nothing in the body suspends, so Unit comes back
 * directly. Every method adds a constant to the companion counters stepA and stepB, keeps the sum
 * modulo 128 and branches on its parity.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.view.CallbackHolder
import com.pelvinex.mobileEnablement.pushProvisioning.view.ProvisioningView
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.CoroutineScope

import results.ResultUtils
import intrinsics.CoroutineIntrinsics

internal class SpinnerFailureCoroutine(
    private var result: NetworkResult<ProvisioningModels.ProvisionModel>,
    private var owner: PushProvisioningViewModel,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val step = stepA + 81
        stepB = step % 128

        if (step % 2 == 0) {
            CoroutineIntrinsics.getCoroutineSuspended()
            // Rethrows the failure if the coroutine was started or resumed with one.
            ResultUtils.throwOnFailure(result)
            val p = CallbackHolder.callback.get() as ProvisioningView?

            if (p != null) {
                // Casts the captured result to NetworkResult.Failure, so any other result type
                // throws ClassCastException here.
                p.onSpinnerScreenFailure(
                    VPErrorType.ApiError,
                    (this.result as NetworkResult.Failure<ProvisioningModels.ProvisionModel>).getError()
                )
            } else {
                val inner = stepB + 33
                stepA = inner % 128
            }

            // Runs whether or not a view is registered, so the spinner is dismissed even when no
            // view receives the error.
            owner.getSpinnerHandler().dismiss()

            val finalResult = Unit
            val tail = stepA + 11
            stepB = tail % 128
            if (tail % 2 == 0) {
                return finalResult
            }
            throw NullPointerException()
        } else {
            CoroutineIntrinsics.getCoroutineSuspended()
            ResultUtils.throwOnFailure(result)
            CallbackHolder.callback.get() as ProvisioningView?
            throw NullPointerException()
        }
    }

    fun runOnScope(scope: CoroutineScope, cont: Continuation<Unit>): Any? {
        val step = stepA + 111
        stepB = step % 128

        val creationResult = (create(scope, cont) as SpinnerFailureCoroutine).invokeSuspend(Result.success(Unit))
        val tail = stepB + 65
        stepA = tail % 128
        if (tail % 2 != 0) {
            return creationResult
        }
        99 / 0
        return creationResult
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val c = SpinnerFailureCoroutine(result, owner, completion)
        val step = stepB + 95
        stepA = step % 128
        return c as Continuation<Unit>
    }

    override fun invoke(
        scope: CoroutineScope,
        continuation: Continuation<Unit>
    ): Any? {
        val step = stepB + 95
        stepA = step % 128
        val isOdd = (step % 2 != 0)
        if (!isOdd) {
            runOnScope(scope, continuation)
            throw NullPointerException()
        } else {
            return runOnScope(scope, continuation)
        }
    }

    private companion object {
        /**
         * From the starting values, a first invoke sets stepA to 95, runOnScope sets stepB to 78,
         * create sets stepA to 45, and invokeSuspend computes 126, which is even, so the reporting
         * branch runs.
         */
        private var stepA = 1
        private var stepB = 0
    }
}
