/*
 * Carries one day count saying how early the balance is charged.
 */
package com.bravaren.core.domain.model.offer

data class DepositDetailsSchedule(
    val balanceChargeDaysBefore: Int
)
