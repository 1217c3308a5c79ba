/*
 * Update dialog content; a null dismiss leaves the dialog with no dismiss button.
 */
package com.bravaren.android.jupiter.app.feature.splash

import com.bravaren.core.ui.UIButton

class UIUpdateDialog(
    val message: String,
    val update: UIButton<Unit>,
    val dismiss: UIButton<Unit>?
) {

}
