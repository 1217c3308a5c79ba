package com.bravaren.core.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.R
import com.bravaren.core.ui.theme.PreviewTheme

/**
 * Every preview wraps its content in PreviewTheme so the tooling renders it themed.
 */
@Preview
@Composable
fun PreviewTertiaryButtonS() {
    PreviewTheme {
        // No buttonType is passed, so this shows the default style BravaRenButton declares.
        BravaRenButton(onClick = {}, label = "Book now", size = DesignButtonSize.S)
    }
}

@Preview
@Composable
fun PreviewTertiaryButton() {
    PreviewTheme {
        BravaRenButton(onClick = {}, label = "Book now", size = DesignButtonSize.M)
    }
}

@Preview
@Composable
fun PreviewPrimaryButtonMedium() {
    PreviewTheme {
        BravaRenButton(
            onClick = {},
            label = "Book now",
            buttonType = DesignButtonStyle.Primary,
            size = DesignButtonSize.M
        )
    }
}

@Preview
@Composable
fun PreviewPrimaryButtonMLarge() {
    PreviewTheme {
        // Only preview that sets paddingValues; PaddingValues(8.dp) applies 8dp on all four sides.
        BravaRenButton(
            onClick = {},
            label = "Book now",
            buttonType = DesignButtonStyle.Primary,
            size = DesignButtonSize.Large,
            paddingValues = PaddingValues(8.dp)
        )
    }
}

@Preview
@Composable
fun PreviewSecondaryButtonS() {
    PreviewTheme {
        BravaRenButton(
            onClick = {},
            label = "Book now",
            buttonType = DesignButtonStyle.Secondary,
            size = DesignButtonSize.S
        )
    }
}

@Preview
@Composable
fun PreviewSecondaryButtonM() {
    PreviewTheme {
        BravaRenButton(
            onClick = {},
            label = "Book now",
            buttonType = DesignButtonStyle.Secondary,
            size = DesignButtonSize.M
        )
    }
}

@Preview
@Composable
fun IconTextButtonCenteredPreview() {
    PreviewTheme {
        // Only preview that sets prefixIcon and isContentCentered together.
        BravaRenButton(
            label = "Black Friday",
            buttonType = DesignButtonStyle.Primary,
            prefixIcon = R.drawable.ic_label_bg,
            prefixIconContentDescription = "",
            isContentCentered = true,
            size = DesignButtonSize.M,
            onClick = {})
    }
}


/**
 * Private previews still render in the tooling but cannot be called from other files.
 */
@Composable
@Preview
private fun PreviewPreferenceButton() {
    PreviewTheme {
        // The 16dp Row padding keeps the button off the preview edges.
        Row(modifier = Modifier.padding(16.dp)) {
            BravaRenButton(
                label = "ADD TO PREFERENCES",
                buttonType = DesignButtonStyle.Tertiary,
                size = DesignButtonSize.S,
                contentDescription = "Description of button",
                onClick = {})
        }
    }
}

@Composable
@Preview
private fun PreviewGalleryPlayButton() {
    PreviewTheme {
        Row(modifier = Modifier.padding(16.dp)) {
            // Passes icon, not prefixIcon; the two are separate parameters.
            BravaRenButton(
                label = "Black Friday",
                buttonType = DesignButtonStyle.Tertiary,
                icon = R.drawable.ic_round_play_circle_outline_24,
                size = DesignButtonSize.S,
                contentDescription = "Description of button",
                onClick = {})
        }
    }
}
