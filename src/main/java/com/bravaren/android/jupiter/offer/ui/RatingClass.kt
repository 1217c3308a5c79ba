/*
 * Maps a numeric rating score to one of six bands, and each band to a localized label string.
 */
package com.bravaren.android.jupiter.offer.ui

import android.content.res.Resources
import com.bravaren.core.ui.R

enum class RatingClass {

  OUTSTANDING,
  EXCEPTIONAL,
  EXCELLENT,
  VERY_GOOD,
  GOOD,
  BAD;

  companion object {

    private const val OUTSTANDING_MIN = 9.6
    private const val EXCEPTIONAL_MIN = 9.0
    private const val EXCELLENT_MIN = 8.6
    private const val VERY_GOOD_MIN = 8.0
    private const val GOOD_MIN = 7.0

    /**
     * Checks thresholds from highest down, so each lower bound is inclusive; for example, 8.6f
     * gives EXCELLENT, 8.59f gives VERY_GOOD, and any score under 7.0, including NaN, falls to
     * BAD.
     */
    fun fromScore(score: Float): RatingClass {
      val scoreDouble = score.toDouble()
      return when {
        scoreDouble >= OUTSTANDING_MIN -> OUTSTANDING
        scoreDouble < OUTSTANDING_MIN && scoreDouble >= EXCEPTIONAL_MIN -> EXCEPTIONAL
        scoreDouble < EXCEPTIONAL_MIN && scoreDouble >= EXCELLENT_MIN -> EXCELLENT
        scoreDouble < EXCELLENT_MIN && scoreDouble >= VERY_GOOD_MIN -> VERY_GOOD
        scoreDouble < VERY_GOOD_MIN && scoreDouble >= GOOD_MIN -> GOOD
        else -> BAD
      }
    }
  }

  /**
   * Looks the band's text up in the core UI string resources, so the label follows the device
   * locale.
   */
  fun getLabel(resources: Resources): String {
    val resId = when (this) {
      OUTSTANDING -> R.string.rating_outstanding
      EXCEPTIONAL -> R.string.rating_exceptional
      EXCELLENT -> R.string.rating_excellent
      VERY_GOOD -> R.string.rating_very_good
      GOOD -> R.string.rating_good
      BAD -> R.string.rating_bad
    }
    return resources.getString(resId)
  }
}
