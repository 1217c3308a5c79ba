/*
 * Builds one step of a child-age dialog: a title naming the child, a short description, then a
 * View-based NumberPicker wheel embedded through AndroidView. The wheel's range, start value and
 * labels all come from UIChildDialog. Each scroll writes the newly selected age into the caller's
 * MutableState, which is how the chosen value leaves this composable. A preview at the end renders
 * it with ages 0 to 17.
 */
package com.bravaren.core.ui.occupancy

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.utils.argb
import com.shawnlin.numberpicker.NumberPicker

@Composable
fun ChildAgeSelector(
    selectedValue: MutableState<Int>,
    uiChildDialog: UIChildDialog,
) {
    val secondaryContent = Lux.colors.secondaryContent
    // The theme color is converted with argb from its separate channels because the View-based
    // picker below takes a color value rather than a Compose Color.
    val textColor = argb(
        secondaryContent.alpha,
        secondaryContent.red,
        secondaryContent.green,
        secondaryContent.blue
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.child_selector_title, uiChildDialog.childNumber),
            style = LuxStyle.subHeading,
        )

        // The picker sizes its text in pixels, so sp is converted with the current density; for
        // example, 20.sp at density 2 and font scale 1 gives 40px.
        val textSize = with(LocalDensity.current) { 20.sp.toPx() }
        val selectedTextSize = with(LocalDensity.current) { 32.sp.toPx() }

        Text(
            text = stringResource(id = R.string.age_selector_description),
            style = LuxStyle.subscriptLite,
            modifier = Mod.slab
        )

        VerticalSpacer(75.dp)
        // The remembered lambda is reused across recompositions unless one of these keys changes.
        val factory = remember(uiChildDialog, textColor, textSize, selectedTextSize, selectedValue) {{ context: Context ->
            NumberPicker(context).apply {
                // The range is set before value, so the start age falls inside minAge..maxAge.
                minValue = uiChildDialog.minAge
                maxValue = uiChildDialog.maxAge
                value = uiChildDialog.initialAge
                wheelItemCount = 9
                // With wrapping off, the wheel stops at minAge and maxAge instead of cycling past
                // them.
                wrapSelectorWheel = false
                isFadingEdgeEnabled = false
                setDividerThickness(0)
                this.textColor = textColor
                // There is one label per value in minValue..maxValue, so a 0..17 range yields 18
                // strings.
                displayedValues =
                    (minValue..maxValue).map {
                        uiChildDialog.display(it)
                    }.toTypedArray()
                this.textSize = textSize
                this.selectedTextSize = selectedTextSize
                // Only the numeric value is stored, not its label, and selectedValue is not
                // written until the wheel first moves.
                setOnValueChangedListener { _, _, newVal ->
                    selectedValue.value = newVal
                }
            }
        }}
        // initialAge is applied in the factory once the range is set, so a recomposition leaves the
        // scrolled age in place.
        AndroidView(
            factory = factory,
            modifier = Modifier.fillMaxWidth().height(250.dp),
            update = { }
        )
        VerticalSpacer(25.dp)
    }
}

@Preview
@Composable
fun ChildAgeSelectorPreview() {
    PreviewTheme {
        // The preview uses plain number labels over ages 0 to 17, starting at 0.
        ChildAgeSelector(
            selectedValue = remember { mutableStateOf(0) },
            uiChildDialog = UIChildDialog(
                childNumber = 1,
                initialAge = 0,
                minAge = 0,
                maxAge = 17,
                display = { it.toString() },
                onCancel = {},
                onConfirm = {},
            )
        )
    }
}
