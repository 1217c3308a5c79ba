package com.bravaren.core.ui.utils

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.ui.R

/**
 * A string resource as an AnnotatedString, for components that take styled text.
 */
@Composable
fun annotatedRes(@StringRes id: Int): AnnotatedString = AnnotatedString(stringResource(id))

/**
 * The plural form of [id] that fits [count]. Callers put the count in front themselves, so no
 * format arguments are passed.
 */
@Composable
fun pluralsRes(@PluralsRes id: Int, count: Int): String = pluralStringResource(id, count)

/**
 * "Review" or "Reviews", to follow a review count.
 */
@Composable
fun Int.reviewPlural(): String = pluralsRes(R.plurals.review_plurals, this)

/**
 * "Night" or "Nights", to follow a number of nights.
 */
@Composable
fun nightPlural(nights: Int): String = pluralsRes(R.plurals.night_plurals, nights)
