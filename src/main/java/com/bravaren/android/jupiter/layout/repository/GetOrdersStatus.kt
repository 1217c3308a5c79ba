/*
 * Status filters accepted by LayoutRepository.getOrders, each paired with a lowercase apiName
 * string.
 */
package com.bravaren.android.jupiter.layout.repository

enum class GetOrdersStatus(val apiName:String) {
    ALL("all"), UPCOMING("upcoming")
}
