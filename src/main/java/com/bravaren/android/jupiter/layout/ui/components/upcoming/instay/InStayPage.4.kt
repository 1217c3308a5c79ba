package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.InclusionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.InclusionsContent
import com.bravaren.android.jupiter.layout.model.InStayRoomUiModel
import com.bravaren.android.jupiter.layout.ui.components.RenderInclusionsBlock
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import org.koin.core.context.GlobalContext

@Composable
fun InStayRoom(
    model: InStayRoomUiModel
) {
    // Remembered so the Koin root-scope lookup runs once while this composable stays in the
    // composition, not on every recomposition.
    val cloudinaryUrlResolver = remember {
        GlobalContext.get().scopeRegistry.rootScope.get<CloudinaryUrlResolver>()
    }

    // Shared with InStayRoomMenu so each item can close the menu it sits in.
    val showMenu = remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null model.image still yields an Image, so the 210dp header slot is always kept.
        val painter = createPainterForMedia(model.image ?: ImageSpec(""), cloudinaryUrlResolver::resolveImageUrl)
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Mod.stick.fillMaxWidth().height(210.dp),
            contentScale = ContentScale.Crop
        )
        Text(text = model.overview.uppercase(), style = LuxStyle.tagLite, modifier = Mod.stick)

        FullWidthRow(verticalAlignment = Alignment.Top) {
            // weight(1f) gives the name the leftover width, keeping the menu icon at the row's
            // end.
            Text(text = model.roomName, style = LuxStyle.subHeading, modifier = Modifier.weight(1f))
            // The Box gives DropdownMenu the icon's position as its anchor.
            Box(contentAlignment = Alignment.TopStart) {
                Icon(
                    painterResource(R.drawable.ic_dots_horizontal),
                    null,
                    modifier = Modifier.clickable { showMenu.value = true }
                )
                DropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = { showMenu.value = false }
                ) {
                    InStayRoomMenu(model = model, showMenu = showMenu)
                }
            }
        }
        // Copied to a local so the null check smart-casts to a non-null String.
        val packageName = model.packageName
        if (packageName != null) {
            Text(text = packageName, style = LuxStyle.body2)
        }
        VerticalSpacer(Spacing.triple)
        // Block inclusions are passed only as detailed inclusions; the plain inclusions list stays
        // empty.
        model.blockInclusions?.let {
            RenderInclusionsBlock(
                inclusionsBlockSpec = InclusionsBlockSpec(
                    title = it.title,
                    inclusionsContent = InclusionsContent(
                        null,
                        inclusions = listOf(),
                        detailedInclusions = it.inclusions.map { i -> i.detailedInclusion }
                    ),
                    null
                ),
                horizontalPadding = Spacing.normal + Spacing.half
            )
        }
        // List and checkbox inclusions share one renderer; each section is skipped when its value
        // is null.
        model.listInclusions?.let {
            InStayInclusions(
                model = it
            )
        }
        model.checkboxInclusions?.let {
            InStayInclusions(
                model = it
            )
        }
    }
}


@Composable
private fun InStayRoomMenu(
    model: InStayRoomUiModel,
    showMenu: MutableState<Boolean>
) {
    DropdownMenuItem(
        onClick = { showMenu.value = false }
    ) {
        // The first item's label follows model.shouldEdit.
        Text(text = if (model.shouldEdit) "Edit" else "View")
    }
    DropdownMenuItem(
        onClick = { showMenu.value = false }
    ) {
        Text(
            text = "Change room requests"
        )
    }
    DropdownMenuItem(
        onClick = { showMenu.value = false }
    ) {
        Text(
            text = "Cancellation"
        )
    }
}
