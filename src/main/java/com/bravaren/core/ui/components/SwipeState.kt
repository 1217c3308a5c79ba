/*
 * Lists three swipe phases, visible only inside this source file.
 */
package com.bravaren.core.ui.components

private enum class SwipeState {
    Idle, SwipingUp, SwipingDown
}
