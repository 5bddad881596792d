package com.belsavik.mobilebenefits.investment.view.instrumentdetails

import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import kotlinx.coroutines.flow.Flow

/**
 * The activity that hosts the instrument detail fragments: the holding shown, and the detail of
 * its instrument once loaded (null before).
 */
interface InstrumentDetailsDataHost {
    val holding: Holding?
    val instrumentDetailFlow: Flow<InstrumentDetail?>
}
