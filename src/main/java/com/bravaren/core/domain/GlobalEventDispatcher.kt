/*
 * Delivers GlobalEvents to subscribed listeners held through weak references, so subscribing does
 * not keep a listener alive. dispatchEvent calls onEvent only on listeners still reachable whose
 * supportedEvents contains the event. Subscribing the same listener twice delivers each event
 * twice.
 */
package com.bravaren.core.domain

import java.lang.ref.WeakReference

import timber.log.Timber

class GlobalEventDispatcher {
    private val listeners = mutableListOf<WeakReference<GlobalEventListener>>()

    fun subscribe(globalEventListener: GlobalEventListener) {
        Timber.d("subscribe: ${globalEventListener::class.java}")
        listeners.add(WeakReference(globalEventListener))
    }

    fun unsubscribe(globalEventListener: GlobalEventListener) {
        listeners.removeAll { it.get() == globalEventListener }
    }

    fun dispatchEvent(event: GlobalEvent, value: Any? = null) {
        Timber.d("dispatchEvent: ${event.name} value: $value")
        listeners.forEach {
            val listener = it.get()
            if (listener != null && listener.supportedEvents().contains(event)) {
                listener.onEvent(event, value)
            }
        }
    }
}
