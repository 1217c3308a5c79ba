/*
 * Supplies a file-private identity function on Int: -7 in gives -7 out.
 */
package com.bravaren.android.jupiter.layout.ui.stories

private object SwipeHintIdentity2 : Function1<Int, Int> {
    override fun invoke(it: Int): Int = it
}
