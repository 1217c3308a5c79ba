/*
 * Turns numbers into display strings for amounts, compact totals and discounts using
 * java.text.NumberFormat. The locale comes from the Currency when one is given. Most formatters
 * end in formattedValue, which puts the currency's prefix and symbol before the number.
 * amountRounded supplies the bold figure in amountStyled, and amountTotal wraps that figure with a
 * localized suffix.
 */
package com.bravaren.core.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import com.bravaren.core.domain.model.Currency
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.LuxStyle

import java.math.RoundingMode
import java.text.NumberFormat

/**
 * Changes and returns the same formatter, so later calls on that instance keep the new limit on
 * fraction digits.
 */
fun NumberFormat.withScale(scale: Int) = apply {
    maximumFractionDigits = scale
}

fun Int.amount(): String = NumberFormat
    .getNumberInstance()
    .apply {
        maximumFractionDigits = 0
    }.format(this)

fun Int.amount(currency: Currency) = NumberFormat
    .getNumberInstance(currency.formattingLocale())
    .apply {
        maximumFractionDigits = 0
    }.format(this).let { currency.formattedValue(it) }

/**
 * Allows at most two decimals: 12.5 gives 12.50, or 12.5 when removeZeroFraction is set, and 12.0
 * then gives 12.
 */
fun Double.amount(currency: Currency, removeZeroFraction: Boolean = false) =
    NumberFormat.getNumberInstance(currency.formattingLocale())
        .apply {
            maximumFractionDigits = 2
            minimumFractionDigits = if (removeZeroFraction) 0 else 2
        }
        .format(this)
        .let { currency.formattedValue(it) }

/**
 * Rounds to whole units with HALF_UP, so 2.5 becomes 3. Without compact and with a null currency,
 * NumberFormat is skipped and Double.toString is returned, e.g. 1234.5.
 */
fun Double.amountRounded(currency: Currency? = null, compact: Boolean = false): String {
    val numberFormat = NumberFormat
        .getNumberInstance(currency?.formattingLocale() ?: Currency.defaultFormattingLocale)
        .apply {
            maximumFractionDigits = 0
            roundingMode = RoundingMode.HALF_UP
        }

    return if (compact) {
        var originalAmount = ""
        val symbol = currency?.symbol
        // Only a one-character symbol is put before a compact value; a longer or missing symbol
        // leaves the prefix empty.
        if (symbol != null && symbol.length == 1) {
            originalAmount = symbol
        }
        when {
            // Thresholds are tested from the largest down, so fewer decimals are kept as the value
            // grows. For example, 12,345,678 falls in the 10,000,000 branch and 12.345678 is
            // formatted with two digits as 12.35M.
            this >= 1_000_000_000 -> {
                "$originalAmount${numberFormat.withScale(0).format(this / 1_000_000)}M"
            }

            this >= 100_000_000 -> {
                "$originalAmount${numberFormat.withScale(1).format(this / 1_000_000)}M"
            }

            this >= 10_000_000 -> {
                "$originalAmount${numberFormat.withScale(2).format(this / 1_000_000)}M"
            }

            this >= 1_000_000 -> {
                "$originalAmount${numberFormat.withScale(3).format(this / 1_000_000)}M"
            }

            // From 100,000 up to just under 1,000,000, one decimal is kept, so 456,780 becomes
            // 456.8K.
            this >= 100_000 -> {
                "$originalAmount${numberFormat.withScale(1).format(this / 1_000)}K"
            }

            this >= 10_000 -> {
                "$originalAmount${numberFormat.withScale(2).format(this / 1_000)}K"
            }

            else -> {
                // Values below 10,000, including every negative value, are printed whole with no K
                // or M, since withScale was not applied here.
                originalAmount + numberFormat.format(this)
            }
        }
    } else if (currency != null) {
        numberFormat.format(this).let { currency.formattedValue(it) }
    } else {
        toString()
    }
}

@Composable
fun Double.amountTotal(currency: Currency, prefix: String? = null): AnnotatedString =
    amountStyled(
        currency = currency,
        prefix = prefix,
        suffix = stringResource(R.string.price_total_suffix),
    )

/**
 * Builds three spans: the optional prefix and suffix in the caption style, each separated from the
 * amount by one space, and the amount in bold.
 */
@Composable
fun Double.amountStyled(
    currency: Currency,
    compact: Boolean = false,
    prefix: String? = null,
    suffix: String? = null,
    caption: TextStyle = LuxStyle.caption,
): AnnotatedString = buildAnnotatedString {
    if (prefix != null) {
        withStyle(caption.toSpanStyle()) {
            append("$prefix ")
        }
    }
    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
        append(amountRounded(currency, compact))
    }
    if (suffix != null) {
        withStyle(caption.toSpanStyle()) {
            append(" $suffix")
        }
    }
}

/**
 * Produces a percentage, and the currency only selects the locale. With the defaults, 15.0 becomes
 * -15%; with withFraction, up to two decimals are kept.
 */
fun Double.asDiscount(currency: Currency, signed: Boolean = true, withFraction: Boolean = false) =
    NumberFormat.getNumberInstance(currency.formattingLocale())
        .apply {
            minimumFractionDigits = 0
            maximumFractionDigits = if (withFraction) 2 else 0
        }
        .let { formatter ->
            val sign = if (signed) "-" else ""
            "$sign${formatter.format(this)}%"
        }

/**
 * Strips trailing zeros and then a leftover point from Double.toString, so 10.0 becomes 10 while
 * 2.5 is unchanged.
 */
fun Double.toString(removeZeroFraction: Boolean): String =
    toString().let { if (removeZeroFraction) it.trimEnd('0').trimEnd('.') else it }

fun Float.toString(removeZeroFraction: Boolean): String =
    toString().let { if (removeZeroFraction) it.trimEnd('0').trimEnd('.') else it }

/**
 * A null prefix or symbol counts as empty, so a currency with neither returns the amount as given.
 */
fun Currency.formattedValue(amount: String) =
    prefix.orEmpty() + symbol.orEmpty() + amount
