/*
 * Describes a button's text, state and color scheme, and throttles its click handler with a shared
 * timer.
 */
package com.bravaren.core.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

data class UIButton<T>(
  var text: String,
  var enabled: Boolean = true,
  val loading: MutableState<Boolean> = mutableStateOf(false),
  val colorScheme: UIButtonColorScheme = UIButtonColorScheme.Default,
  private var onClick: (T) -> Unit = {}
) {
  companion object {
    const val DOUBLE_CLICK_DELAY = 1000L

    /**
     * One main-thread scope shared by every UIButton to schedule flag resets.
     */
    private val scope = MainScope()
  }

  // Captured at construction, so later reassigning onClick does not change what clicks run.
  private val clickAction: (T) -> Unit = onClick
  private val executing = AtomicBoolean(false)

  // Ignores further clicks until DOUBLE_CLICK_DELAY has passed since the last handled one.
  fun onClick(model: T? = null) {
    // Check and claim in one atomic step: clicks at 0, 400 and 1100 ms run the first and third.
    if (!executing.getAndSet(true)) {
      Timber.d("Executing onClick")
      clickAction(model as T)
      scope.launch(Dispatchers.Main) {
        delay(DOUBLE_CLICK_DELAY)
        executing.set(false)
      }
    } else {
      Timber.w("Ignoring onClick")
    }
  }
}
