package com.bravaren.android.jupiter.base.viewmodel

/*
This class is used to trigger a one time event to the view side
 */

data class UIEvent<out T>(private val content: T) {
    var consumed = false
    private set

    /**
     * The first call returns the content and later calls return null. peekContent ignores the
     * flag.
     */
    fun consume(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            content
        }
    }

    fun peekContent(): T = content
}
