package com.bravaren.feature.insurance

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the selected index to its US question answer, falling back to the placeholder
internal class UsQuestionAnswerFlow(
    private val source: Flow<Int?>,
    private val viewModel: InsuranceViewModel,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect {
            // A null selection and an index with no stored answer both fall back to the
            // placeholder.
            val answer = it?.let {
                viewModel.usQuestionAnswers[it] ?: viewModel.resources.usQuestionPlaceholder
            } ?: viewModel.resources.usQuestionPlaceholder
            // One emission per upstream value, including repeats of the same index.
            collector.emit(answer)
        }
    }
}
