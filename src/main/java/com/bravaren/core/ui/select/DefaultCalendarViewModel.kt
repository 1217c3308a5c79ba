package com.bravaren.core.ui.select

import androidx.lifecycle.ViewModel

class DefaultCalendarViewModel : ViewModel() {

  // Lays out a month as weeks of DAYS_IN_WEEK days, padding the cells before the
  // first day and after the last day with EMPTY_DAY_VALUE.
  fun buildMonthMatrix(
    startDayOfMonth: Int,
    daysInMonth: Int,
  ): List<List<Int>> {
    // startDayOfMonth is 1-based: 3 with 30 days gives two blanks then 1..30, 32 cells, padded to
    // five weeks of 35.
    val days =
      (1 until startDayOfMonth).map { EMPTY_DAY_VALUE } + (1..daysInMonth)

    return days.chunked(DAYS_IN_WEEK)
      .map { list ->
        if (list.size < DAYS_IN_WEEK) list + List(DAYS_IN_WEEK - list.size) { EMPTY_DAY_VALUE }
        else list
      }
  }

  companion object {
    /**
     * Real days start at 1, so 0 never clashes with one.
     */
    const val EMPTY_DAY_VALUE = 0
    const val DAYS_IN_WEEK = 7
  }
}
