package instrumentdetails

import android.view.View
import androidx.fragment.app.Fragment
import chart.ChartPanel
import com.belsavik.mobilebenefits.ppdbp.R
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * A screen that shows the investment chart panel (view_investmentchart) in its view: the brokerage
 * performance and the instrument history chart fragments. The panel belongs to the host's current
 * view and is made again for a new view.
 */
interface InstrumentDetailsHost {
    val chartPanel: ChartPanel
        get() {
            val view: View = (this as Fragment).requireView().requireViewById(R.id.layout_investmentchart)
            return panels[view]?.get() ?: ChartPanel(view).also { panels[view] = WeakReference(it) }
        }

    companion object {
        /** The panel is held weakly, as it holds its view: while the view lives, its tabs hold the panel. */
        private val panels = WeakHashMap<View, WeakReference<ChartPanel>>()
    }
}
