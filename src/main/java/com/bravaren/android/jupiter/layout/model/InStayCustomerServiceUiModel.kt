/*
 * Holds customer-service data for display. The support code and global number are always present,
 * while the WhatsApp button, local number and property may be null.
 */
package com.bravaren.android.jupiter.layout.model

import androidx.compose.ui.text.AnnotatedString
import com.bravaren.core.ui.UIButton

data class InStayCustomerServiceUiModel(
    val customerSupportCode: AnnotatedString,
    val whatsAppButton: UIButton<Unit>?,
    val localNumberUiModel: InStayNumberUiModel?,
    val globalNumberUiModel: InStayNumberUiModel,
    val propertyUiModel: InStayPropertyUiModel?
)
