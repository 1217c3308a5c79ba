/*
 * Holds one compile-time string constant, panExample, as a fixed sample value.
 */
package com.bravaren.android.jupiter.offer

object OrderConstants {
    const val panExample = "AAAPZ1234C"
}
