/*
 * Gives each snackbar duration in seconds; INFINITE uses Int.MAX_VALUE as its upper bound.
 */
package com.bravaren.core.domain.provider

enum class SnackbarDuration(val seconds: Int) {
    SHORT(4),
    MEDIUM(7),
    LONG(10),
    INFINITE(Int.MAX_VALUE)
}
