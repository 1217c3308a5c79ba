/*
 * Binds one insurance option to a click callback, producing a no-argument action that passes that
 * option on when invoked.
 */
package com.bravaren.feature.insurance

private class InsuranceItemAddAction(
    private val onClickAdd: (InsuranceOptionUiModel) -> Unit,
    private val model: InsuranceOptionUiModel,
) : () -> Unit {
    override fun invoke() {
        onClickAdd.invoke(model)
    }
}
