/*
 * A single shared label function giving an Int's decimal text, e.g. 7 becomes "7".
 */
package com.bravaren.core.ui.occupancy

private object ChildAgeDialogPreviewLabel : (Int) -> String {
    override fun invoke(value: Int) = value.toString()
}
