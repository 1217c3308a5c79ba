/*
 * Draws a facilities section: a subheading with the spec's title, then the items of all content
 * groups flattened into one bulleted list. The list's view-all action sets a remembered flag that
 * opens a dialog listing the same items, and dismissing it or pressing back clears the flag. Only
 * the title is drawn when no group holds items.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.bravaren.android.jupiter.base.R
import com.bravaren.android.jupiter.layout.domain.FacilitiesBlockSpec
import com.bravaren.core.ui.components.BulletedList
import com.bravaren.core.ui.components.BulletedListDialogContent
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme

/**
 * This is passed to BulletedList as its maxListSize.
 */
private const val MaxListSize = 8

@Composable
fun RenderFacilitiesBlock(spec: FacilitiesBlockSpec) {
    // remember keeps the flag across recompositions, so the dialog stays open after the next
    // redraw.
    val showDialog = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = spec.title, modifier = Mod.stick, style = LuxStyle.subHeading)
        // Groups are joined in order, for example [["Pool"], ["Spa", "Gym"]] gives ["Pool", "Spa",
        // "Gym"], and duplicates are kept.
        val rooms = spec.content.flatMap { it.items }
        if (rooms.isNotEmpty()) {
            BulletedList(
                items = rooms,
                maxListSize = MaxListSize,
                viewAllLabel = stringResource(id = R.string.read_more),
                viewAllArrangement = Arrangement.End,
                onAction = { showDialog.value = true }
            )

            if (showDialog.value) {
                Dialog(
                    onDismissRequest = { showDialog.value = false },
                    properties = DialogProperties(usePlatformDefaultWidth = false)
                ) {
                    BulletedListDialogContent(
                        title = spec.title,
                        items = rooms,
                        onBackPressed = { showDialog.value = false }
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewFacilities(){
    PreviewTheme {
        RenderFacilitiesBlock(FacilitiesBlockSpec("Facilities", listOf(FacilitiesBlockSpec.FacilitiesContent(items = listOf("Pool", "Spa")))))
    }
}
