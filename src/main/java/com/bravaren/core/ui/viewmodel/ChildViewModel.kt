package com.bravaren.core.ui.viewmodel

/**
 * View model that is attached to a parent through [onAttach].
 *
 * @param Listener The listener interface for the viewModel. Will be passed in from its parent.
 */
interface ChildViewModel<Listener> {
    /**
     * Until the parent calls this, the child has no Listener to report to.
     */
    fun onAttach(parent: Listener)
}
