/*
 * Supplies, for a containing class, one synthetic member named clone, created through g0_2.j1 and
 * then configured by P0 with an OPEN modality.
 */
package builtins

import ee.n_2
import oc.d0_2
import oc.t_2
import oc.x_2
import oc.y0_2
import rc.g0_2

class a_2(storageManager: n_2,
          containingClass: oc.e_2) : yd.e_2(storageManager, containingClass) {
    companion object {
        // Name of the synthetic clone() member
        private val f: nd.f_2 = nd.f_2.f("clone")

        fun a(): nd.f_2 = f
    }

    override fun i(): List<x_2> {
        // The returned list always holds exactly this one member, configured inside apply before
        // it is returned.
        return listOf(g0_2.j1(l(), pc.g_2.c1.b(), f, oc.b_2.a_2.DECLARATION, y0_2.a).apply {
            P0(null, l().H0(), emptyList(), emptyList(), vd.a_2.g(l()).i(), d0_2.OPEN, t_2.c)
        })
    }
}
