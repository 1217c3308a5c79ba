/*
 * Adapts a function into a LiveData Observer that passes each value to it; equality and hash both
 * come from the wrapped function, so they stay consistent.
 */
package com.bravaren.android.jupiter.authentication.ui

import androidx.lifecycle.Observer

class AuthenticationActivitySamObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = function(value)

    // Observers wrapping the same function are considered equal
    override fun equals(other: Any?): Boolean =
        other is AuthenticationActivitySamObserver<*> && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
