package com.bravaren.feature.insurance

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the selected index to the matching senior traveller, or null when nothing is selected
internal class SeniorTravellerNameFlow(
    private val source: Flow<Int?>,
    private val viewModel: InsuranceViewModel,
) : Flow<String?> {
    /**
     * Cold flow: each collector starts its own collection of source and gets one emission per
     * upstream index, in order.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect { selectedIndex ->
            collector.emit(selectedIndex?.let { viewModel.seniorTravellers[it] })
        }
    }
}
