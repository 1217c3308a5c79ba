/*
 * Maps an index to its negated double, so 3 becomes -6.
 */
package com.bravaren.android.jupiter.layout.ui.components

private object CartIndexDoubler : (Int) -> Int {
    override fun invoke(it: Int): Int = -it * 2
}
