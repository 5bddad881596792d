/*
 * Keeps one shared instance, built once in the companion and returned by a(); its initializer
 * calls f(true).
 */
package builtins

import ee.f_2

private class FallbackBuiltIns private constructor(): lc.h_2(f_2("FallbackBuiltIns")) {
    init {
        f(true)
    }

    override fun M(): qc.c_2.a_2 {
        return qc.c_2.a_2.a
    }

    companion object {
        private val i: lc.h_2 = FallbackBuiltIns()

        fun a(): lc.h_2 = i
    }
}
