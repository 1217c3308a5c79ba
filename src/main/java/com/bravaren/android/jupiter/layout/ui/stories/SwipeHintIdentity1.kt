/*
 * Maps each Int to itself unchanged; for example, invoking with 3 returns 3.
 */
package com.bravaren.android.jupiter.layout.ui.stories

private object SwipeHintIdentity1 : Function1<Int, Int> {
    override fun invoke(it: Int): Int = it
}
