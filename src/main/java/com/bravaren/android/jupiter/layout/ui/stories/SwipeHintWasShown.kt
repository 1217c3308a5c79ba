package com.bravaren.android.jupiter.layout.ui.stories

import kotlinx.coroutines.CoroutineScope

// Coroutine block that reports the swipe hint as shown.
private fun SwipeHintWasShown(
    wasShown: () -> Unit
): suspend CoroutineScope.() -> Unit = {
    wasShown()
}
