/*
 * Shows a modal alert dialog with an optional close icon, an optional title, body text and a row
 * of one or two buttons. The Dialog hosts a Surface, and its Column stacks, from the top: the
 * close icon or a spacer, the title, the text and the button row. A back press or an outside tap
 * goes to onDismissRequest, the icon goes to onClose, and each button calls its UIButton's
 * onClick. The two previews show the one-button form and the form with a close icon and two
 * buttons.
 */
package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing

/**
 * Nothing here hides the dialog when a button is tapped, so each onClick or the caller must drop
 * it from composition. Passing useDefaultWidth = false turns off the platform's default dialog
 * width.
 */
@Composable
fun ShowAlertDialog(
    onDismissRequest: () -> Unit,
    onClose: (() -> Unit)? = null,
    title: String?,
    text: String,
    positive: UIButton<Unit>,
    negative: UIButton<Unit>? = null,
    useDefaultWidth: Boolean = true,
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = useDefaultWidth)
    ) {
        Surface(
            shape = RoundedCornerShape(2.dp),
            color = MaterialTheme.colors.surface
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The icon is drawn only when onClose is given; otherwise a Spacer with Mod.stick
                // takes its place at the top.
                if (onClose != null) {
                    // align(Alignment.End) overrides the Column's Start alignment for this child
                    // only, so the icon sits in the top-right corner.
                    Button.IconButton(
                        icon = R.drawable.ic_cross,
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(top = Spacing.normal, end = Spacing.normal),
                        onClick = onClose
                    )
                } else {
                    Spacer(modifier = Mod.stick)
                }
                // A null title drops the heading, but the body text below is always drawn.
                title?.let {
                    Text(
                        title,
                        style = LuxStyle.bodyMedium,
                        modifier = Mod.brick.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
                Text(
                    text,
                    style = LuxStyle.body2,
                    modifier = Mod.block.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                FullWidthRow(
                    modifier = Mod.block,
                ) {
                    // The negative button comes first, so it sits left of the positive one, with
                    // the Mod.paver Spacer between them; with no negative there is neither button
                    // nor gap.
                    negative?.let {
                        Button.Secondary(
                            size = Button.Size.Medium,
                            text = it.text,
                            modifier = Modifier.weight(1f),
                            onClick = { it.onClick() }
                        )
                        Spacer(Mod.paver)
                    }
                    // Both buttons use weight(1f), so two buttons split the row's free width
                    // equally, and a lone positive button takes all of it.
                    Button.Primary(
                        size = Button.Size.Medium,
                        text = positive.text,
                        modifier = Modifier.weight(1f),
                        onClick = { positive.onClick() }
                    )
                }
            }
        }
    }
}

/**
 * With no onClose and no negative, this preview shows the top Spacer and a single OK button.
 */
@Preview
@Composable
private fun ShowAlertDialogPreview1() {
    ShowAlertDialog(
        onDismissRequest = { },
        title = "Lorem Ipsum",
        text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Curabitur dignissim " +
                "varius mi viverra feugiat. Pellentesque in metus interdum, eleifend ligula et, " +
                "vehicula enim.",
        positive = UIButton("OK"),
    )
}

/**
 * This preview passes every optional part, so it shows the close icon and both buttons.
 */
@Preview
@Composable
private fun ShowAlertDialogPreview2() {
    ShowAlertDialog(
        onDismissRequest = { },
        onClose = { },
        title = "Lorem Ipsum",
        text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Curabitur dignissim " +
                "varius mi viverra feugiat. Pellentesque in metus interdum, eleifend ligula et, " +
                "vehicula enim.",
        positive = UIButton("OK"),
        negative = UIButton("Cancel"),
    )
}
