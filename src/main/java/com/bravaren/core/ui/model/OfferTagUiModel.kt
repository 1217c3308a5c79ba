/*
 * Models offer tags as a closed set of three kinds: static text, image and countdown. Every kind
 * shares a severity and an optional tap callback. The base constructor that holds them is private,
 * so only the nested subclasses can extend it.
 */
package com.bravaren.core.ui.model

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.RouteSpec

sealed class OfferTagUiModel private constructor(
    val severity: Severity,
    val onTap: ((OfferTagUiModel) -> Unit)? = null,
) {
    enum class Severity {
        Normal,
        High,
        Highlight
    }

    class Static(
        val text: String,
        val icon: String? = null,
        val route: RouteSpec? = null,
        val withAnimation: Boolean = false,
        severity: Severity = Severity.Normal,
        onTap: ((OfferTagUiModel) -> Unit)? = null,
    ) : OfferTagUiModel(severity, onTap)

    class Image(
        severity: Severity = Severity.Normal,
        val imageRes: Int? = null,
        val imageSpec: ImageSpec? = null,
        onTap: ((OfferTagUiModel) -> Unit)? = null,
    ) : OfferTagUiModel(severity, onTap)

    /**
     * Always passes a null tap callback to the base, so a countdown tag can never carry one.
     */
    class WithCountdown(
        val secondsLeft: Int,
        severity: Severity = Severity.Normal,
        val prefix: String? = null
    ) : OfferTagUiModel(severity, null)
}
