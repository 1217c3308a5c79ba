/*
 * Callback contract for GlobalEventDispatcher, where supportedEvents decides which events reach
 * onEvent.
 */
package com.bravaren.core.domain

interface GlobalEventListener {
    fun onEvent(event: GlobalEvent, value: Any? = null)
    fun supportedEvents(): Set<GlobalEvent>
}
