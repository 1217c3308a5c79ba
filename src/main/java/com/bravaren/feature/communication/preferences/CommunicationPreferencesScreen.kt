/*
 * Renders the communication-preferences screen in Compose: a toolbar, a body built from the view
 * model's ui model, and a footer save button. While the collected ui model is null, a loading
 * indicator shows and saving is disabled. Back, close and save all call callbacks carried on the
 * ui model, so navigation and persistence are decided outside these composables. The notification
 * permission state is handed to the view model once, and grants or revocations are reported both
 * from the system prompt (passing true) and on every resume (passing false). Each row type reads
 * its own flows and calls back into its own ui model, so what is drawn always follows those flows
 * rather than local toggles.
 */
package com.bravaren.feature.communication.preferences

import android.Manifest
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipDropdown
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxSwitch
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.ObserveOnResume
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.communication.R
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel

/**
 * Used both as the side of each destination thumbnail and as the height of its remove control, so
 * the two line up within a destination row.
 */
private const val DestinationRowHeight = 48

/**
 * Lays out three constrained regions: the toolbar pinned to the top, the footer pinned to the
 * bottom, and the content filling the gap between them.
 */
@Composable
fun CommunicationPreferencesScreen(
    model: CommunicationPreferencesViewModel = getViewModel()
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {

        val (toolbar, content, footer) = createRefs()

        // Every callback below reads this state through ?., so a tap that lands before the first
        // ui model arrives does nothing.
        val uiModel = model.uiModel.collectWhenStarted()

        // System back is routed to the same onBack as the toolbar close button. While the ui model
        // is null, back is still intercepted and nothing happens.
        BackHandler {
            uiModel.value?.onBack?.invoke()
        }

        Box(
            modifier = Modifier.constrainAs(toolbar) {
                top.linkTo(parent.top)
            }
        ){
            LuxToolbar(onClose = { uiModel.value?.onBack?.invoke() })
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(content){
                    top.linkTo(toolbar.bottom)
                    bottom.linkTo(footer.top)
                    // Makes the box exactly as tall as the space between toolbar and footer;
                    // without it the box would size to its content and long content could run
                    // under the save button.
                    height = Dimension.fillToConstraints
                }
        ) {
            uiModel.value?.let { ContentView(it, model)} ?: ShowLoading()
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(footer){
                    bottom.linkTo(parent.bottom)
                }
        ) {
            Divider()
            // Enabled only once a ui model exists, matching the null-safe onSave call below.
            Button.Primary(
                size = Button.Size.Large,
                text = stringResource(id = R.string.comm_prefs_save),
                enabled = (uiModel.value != null),
                modifier = Mod.frame
                    .fillMaxWidth(),
                onClick = { uiModel.value?.onSave?.invoke() })
        }
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun ContentView(
    uiModel: PreferenceUiModel,
    model: CommunicationPreferencesViewModel
) {

    // The result callback fires after the user answers the system prompt. It passes true to the
    // view model, while the resume check below passes false for the same outcomes.
    val permission = rememberPermissionState(
        Manifest.permission.POST_NOTIFICATIONS,
        onPermissionResult = { granted ->
            if (granted) {
                model.gotPermission(true)
            } else {
                model.permissionRevoked(true)
            }
        })

    // Keyed on Unit, so the permission state is handed over once per entry into composition. It
    // runs again only if ContentView leaves and re-enters, for example when the ui model becomes
    // null and then returns.
    LaunchedEffect(Unit) {
        model.setPermissionState(permission)
    }

    // Re-checks on every resume, such as coming back from system settings, so a permission changed
    // outside the app still reaches the view model.
    ObserveOnResume {
        if (model.isPermissionGranted()) {
            model.gotPermission(false)
        } else {
            model.permissionRevoked(false)
        }
    }

    Column {
        // The banner appears only when the ui model supplies one. Taps outside its clickable range
        // are filtered out in PermissionBannerView.
        uiModel.banner?.let { banner ->
            PermissionBannerView(model = banner) {
                banner.onClick()
            }
        }
        Column(
            modifier = Mod.frame
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
        ) {
            Text(
                text = stringResource(R.string.comm_prefs_heading),
                style = LuxStyle.subHeadingMedium,
            )
            uiModel.sections.forEach { section ->
                SectionView(model = section)
            }
            UnsubscribeView(model = uiModel.unsubscribe)
        }
    }

    // The dialog shows for as long as this flow holds true, so hiding it depends on the ui model
    // updating the flow. Dismissing it, for example by tapping outside, is treated the same as the
    // negative button.
    val showAlert = uiModel.changesAlert.collectWhenStarted()
    if(showAlert.value) {
        ShowAlertDialog(
            title = stringResource(id = R.string.alert_dlg_save_title),
            text = stringResource(id = R.string.alert_dlg_save_text),
            positive = UIButton(
                stringResource(id = R.string.alert_dlg_save_positive)
            ) {
                uiModel.onAlertPositive()
            },
            negative = UIButton(
                stringResource(id = R.string.alert_dlg_save_negative)
            ) {
                uiModel.onAlertNegative()
            },
            onDismissRequest = { uiModel.onAlertNegative() }
        )
    }
}

/**
 * ClickableText reports the tapped character offset. onClick runs only when that offset lies in
 * clickableRange; for example, with a range of 20..35, a tap at offset 10 is ignored.
 */
@Composable
private fun PermissionBannerView(model: PreferenceUiModel.BannerModelUiModel, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.backgrounds.banner)
    ) {
        ClickableText(text = model.text, modifier = Mod.frame, onClick = { offset ->
            if (offset in model.clickableRange) {
                onClick.invoke()
            }
        })
    }
}

@Composable
private fun SectionView(model: PreferenceUiModel.SectionUiModel) {
    Column(Modifier.padding(bottom = Spacing.double)) {
        model.title?.let { title ->
            Text(
                text = title,
                modifier = Modifier.padding(
                    vertical = Spacing.double,
                ),
                style = LuxStyle.controlMedium.copy(
                    fontWeight = FontWeight.SemiBold,
                ),
            )
        }
        // Rows of any other type draw nothing but still count toward dividers.
        model.rows?.forEachIndexed { index, row ->
            when(row) {
                is PreferenceUiModel.RowOptionUiModel -> OptionView(model = row)
                is PreferenceUiModel.RowAlertsUiModel -> DestinationAlertsView(model = row)
                else -> { }
            }
            // divider
            if(model.rows.size > 1 && index < model.rows.size - 1) {
                Divider(Modifier.padding(
                    vertical = Spacing.double,
                ))
            }
        }
    }
}

/**
 * Only destinations that are both enabled and visible are drawn. Each gets a thumbnail, a name,
 * and a remove control bound to that destination.
 */
@Composable
private fun DestinationAlertsView(model: PreferenceUiModel.RowAlertsUiModel) {
    val resolver = get<CloudinaryUrlResolver>()
    val destinations = model.destinations.collectWhenStarted()
    Column(Modifier.fillMaxWidth()) {
        destinations.value.run {
            // filter destinations
            filter { destination ->
                destination.isEnabled && destination.isVisible
            }.forEach { destination ->
                FullWidthRow(Mod.stick) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A destination with an image id gets a remote image whose URL is built by
                        // the Cloudinary resolver. Otherwise the bundled location icon is used.
                        val imagePainter = if (destination.imageId != null) {
                            val imageId = ImageSpec(destination.imageId, null)
                            createPainterForMedia(
                                imageId,
                                { id, transformation -> resolver.resolveImageUrl(id, transformation) },
                                ContentScale.Crop,
                            )
                        } else {
                            painterResource(R.drawable.ic_location)
                        }
                        // Remembered per image id, so the value follows this row's destination.
                        // A remote image is cropped to fill the square; the fallback icon
                        // is drawn at its own size.
                        val contentScale = remember(destination.imageId) {
                            if (destination.imageId != null) ContentScale.Crop else ContentScale.None
                        }

                        // Only the fallback icon is tinted; a remote image is drawn with its own
                        // colours.
                        val filter = remember(destination.imageId) {
                            if (destination.imageId != null) null else ColorFilter.tint(Palette.black64)
                        }

                        // Remembered per painter, so the painter for this row's destination
                        // is the one drawn.
                        val painter = remember(imagePainter) { imagePainter }

                        Image(
                            modifier = Modifier
                                .size(DestinationRowHeight.dp)
                                .background(Palette.black8)
                                .clip(RoundedCornerShape(Spacing.half)),
                            painter = painter,
                            contentScale = contentScale,
                            contentDescription = null,
                            colorFilter = filter
                        )
                        // Long names are cut to one line with an ellipsis, so every row keeps the
                        // same height.
                        Text(text = destination.name, modifier = Mod.paver, style = LuxStyle.body2Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    // Tapping passes this row's destination to onRemove. The row only disappears
                    // once the destinations flow emits a list without it.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .padding(
                                start = Spacing.double
                            )
                            .height(DestinationRowHeight.dp)
                            .clickable {
                                model.onRemove(destination)
                            }
                            .clip(RoundedCornerShape(2.dp))
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_notification_delete),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Lux.colors.primaryContent
                        )
                        Text(
                            text = stringResource(id = R.string.comm_prefs_remove_destination),
                            modifier = Modifier
                                .padding(
                                    start = Spacing.normal,
                                ),
                            style = LuxStyle.body2,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The switch draws whatever isOn emits. onSwitch receives no new value, so deciding the toggled
 * state is left to the ui model.
 */
@Composable
private fun OptionView(model: PreferenceUiModel.RowOptionUiModel) {
    FullWidthRow(Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = model.title, style = LuxStyle.body2Medium)
            // A missing description still renders an empty caption line.
            Text(text = model.description ?: "", style = LuxStyle.captionLite)
        }
        val checked = model.isOn.collectWhenStarted()
        LuxSwitch(
            modifier = Modifier.padding(start = Spacing.double),
            state = checked.value,
            onClicked = { model.onSwitch() }
        )
    }
    // choices
    model.choice?.let { choice ->
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // Local menu state, starting closed. The chip opens the menu, and either a selection
            // or a dismiss closes it.
            val showMenu = remember { mutableStateOf(false) }
            val selected = choice.selected.collectWhenStarted()
            // Shows the selected option's name, or empty text while nothing is selected.
            ChipDropdown(
                text = selected.value?.name ?: "",
                modifier = Modifier.padding(top = Spacing.normal),
                onClick = { showMenu.value = true }
            )
            DropdownMenu(
                expanded = showMenu.value,
                onDismissRequest = { showMenu.value = false },
            ) {
                // onSelectChoiceOption is nullable. When it is absent, picking an item only closes
                // the menu.
                choice.options.forEach { chOpt ->
                    DropdownMenuItem(onClick = {
                        model.onSelectChoiceOption?.invoke(chOpt)
                        showMenu.value = false
                    }) {
                        Text(text = chOpt.name)
                    }
                }
            }
        }
    }
}

/**
 * Unchecking takes effect at once through onChange(false), while checking first asks for
 * confirmation. The box itself always reflects isChecked, never the tap.
 */
@Composable
private fun UnsubscribeView(model: PreferenceUiModel.UnsubscribeUiModel) {
    Column(Modifier.fillMaxWidth()) {
        val checked = model.isChecked.collectWhenStarted()
        val showAlert = remember { mutableStateOf(false) }
        Divider()
        Row(Modifier.padding(top = Spacing.quadruple)) {
            Checkbox(
                checked = checked.value,
                onCheckedChange = { newChecked ->
                    if (newChecked) {
                        // Only opens the dialog; the box stays unchecked until the confirm button
                        // calls onChange(true) and the flow updates.
                        showAlert.value = true
                    } else {
                        model.onChange(false)
                    }
                },
                modifier = Modifier.size(Spacing.triple),
                colors = CheckboxDefaults.colors(
                    checkedColor = Lux.colors.primaryContent,
                    uncheckedColor = Lux.colors.secondaryContent,
                    checkmarkColor = Lux.colors.material.primary
                ),
            )
            Column(modifier = Modifier
                .weight(1f)
                .padding(start = Spacing.double)) {
                Text(text = model.title, style = LuxStyle.bodyHeading)
                model.text?.let {
                    Text(
                        modifier = Modifier
                            .padding(top = Spacing.half),
                        text = it,
                        style = LuxStyle.subscriptLite,
                    )
                }
            }
        }
        // alert
        if (showAlert.value) {
            // Confirm reports true and then closes the dialog. The negative button and dismiss
            // only close it, leaving the subscription unchanged.
            ShowAlertDialog(
                title = stringResource(id = R.string.comm_prefs_dlg_unsub_title),
                text = stringResource(id = R.string.comm_prefs_dlg_unsub_text),
                positive = UIButton(stringResource(id = R.string.comm_prefs_dlg_unsub_positive)) {
                    model.onChange(true)
                    showAlert.value = false
                },
                negative = UIButton(stringResource(id = R.string.comm_prefs_dlg_unsub_negative)) {
                    showAlert.value = false
                },
                onDismissRequest = { showAlert.value = false },
            )
        }

    }
}
