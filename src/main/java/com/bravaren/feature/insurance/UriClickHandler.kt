/*
 * Forwards a clicked URI string to the view model's onClickUri handler.
 */
package com.bravaren.feature.insurance

internal class UriClickHandler(private val viewModel: InsuranceViewModel) : (String) -> Unit {
    override fun invoke(uri: String) = viewModel.onClickUri(uri)
}
