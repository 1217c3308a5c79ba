/*
 * Holds a cancellation policy's heading, summary text and its listed items.
 */
package com.bravaren.core.components.loyalty

data class CancellationPolicyUiModel(
    val title: String,
    val description: String,
    val items: List<Item>
) {
    data class Item(
        val title: String,
        val description: String
    )
}
