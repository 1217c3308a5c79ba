/*
 * Renders an offer's location section as a column of rows, where map rows get an inline map with
 * an address header and other rows go to the shared element renderer. The inline map is a
 * fixed-height preview whose expand button fires the caller's callback and then asks the
 * bottom-sheet host to open a full-height sheet holding a second map of the same spec. That second
 * map is given no expand callback, which is what switches it to full size with a re-centre button.
 * Both maps keep their own saveable camera state, so panning in the sheet does not move the inline
 * preview.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberMarkerState
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.ContactUsSpec
import com.bravaren.android.jupiter.layout.domain.MapSpec
import com.bravaren.android.jupiter.layout.domain.OfferLocationSectionSpec
import com.bravaren.android.jupiter.layout.domain.TitleBlockSpec
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.android.jupiter.layout.ui.RenderTitleBlock
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.BottomSheetMode
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.feature.map.search.getDefaultMapMarkerIcon
import com.bravaren.feature.map.utils.bitmapDescriptorFromVector

private const val MAP_ZOOM = 10f
private val MAP_HEIGHT = 200.dp

/**
 * Walks spec.rows in order and picks a renderer by each row's runtime type. Only MapSpec rows use
 * onMapExtend. Every row that is not a map or title block, contact rows included, reaches
 * RenderElement with the same resolver and bottom-sheet provider.
 */
@Composable
fun RenderOfferLocationSection(
    spec: OfferLocationSectionSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onMapExtend: () -> Unit,
) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = Spacing.triple)
    ) {
        spec.rows.forEach { row ->
            when(row) {
                is MapSpec -> {
                    RenderMapSpec(
                        spec = row,
                        bottomSheetProvider = bottomSheetProvider,
                        onExtend = onMapExtend
                    )
                }
                is TitleBlockSpec -> {
                    // Title blocks get the 20.dp side inset here, matching the inset the map row
                    // gives its address text.
                    Box(modifier = Modifier.padding(horizontal = 20.dp), contentAlignment = Alignment.TopStart) {
                        RenderTitleBlock(row)
                    }
                }
                is ContactUsSpec -> {
                    // Contact rows differ from the else branch only by this 40.dp gap above them.
                    VerticalSpacer(height = 40.dp)
                    RenderElement(
                        element = row,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
                else -> {
                    RenderElement(
                        element = row,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
            }
        }
    }
}

/**
 * Shows the address block only when spec.address is non-null, then the preview map and a trailing
 * spacer.
 */
@Composable
fun RenderMapSpec(
    spec: MapSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onExtend: (() -> Unit)? = null,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        spec.address?.let { address ->
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                Text(
                    text = stringResource(id = R.string.label_address),
                    style = LuxStyle.subHeading
                )
                Spacer(Mod.stick)
                Text(
                    text = address,
                    style = LuxStyle.body2
                )

                Spacer(Modifier.height(Paddings.big))
            }

        }
        // The caller's onExtend runs first and the sheet request second. The sheet's map omits
        // onExtend, so it fills the sheet and offers re-centring instead of a nested expand.
        MapViewContainer(spec = spec, onExtend = {
            onExtend?.invoke()
            bottomSheetProvider(
                BottomSheetContentHolder(
                    mode = BottomSheetMode.FULL,
                    content = {
                        MapViewContainer(spec = spec)
                    }
                )
            )
        })
        Spacer(Modifier.height(Paddings.biggest))

    }
}


/**
 * onExtend doubles as the mode switch. When it is null, the map fills its parent and the overlay
 * button re-centres the camera. Otherwise, the map is MAP_HEIGHT tall and the button calls
 * onExtend.
 */
@Composable
fun MapViewContainer(
    spec: MapSpec,
    isStatic: Boolean = false,
    buttonAlignment: Alignment = Alignment.TopEnd,
    overrideHotelIcon: Int? = null,
    onExtend: (() -> Unit)? = null
) {
    var context = LocalContext.current
    val size = if (onExtend == null) {
        Modifier.fillMaxSize()
    } else Modifier
        .fillMaxWidth()
        .height(MAP_HEIGHT)
    // Built from spec on first composition and kept while this call stays composed, so the marker
    // and the re-centre target share one LatLng.
    val coordinates = remember { LatLng(spec.latitude, spec.longitude) }

    // CameraPositionState.Saver lets the camera survive recreation such as rotation. The MAP_ZOOM
    // start only applies when there is no saved state.
    val cameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(
                coordinates,
                MAP_ZOOM
            )

        }
    }
    // Both branches hide the compass, toolbar and zoom buttons. The static branch also turns off
    // every scroll, zoom, tilt and rotate gesture, so the map cannot be moved by touch.
    val mapUiSettings = if (!isStatic) {
        MapUiSettings(
            compassEnabled = false,
            mapToolbarEnabled = false,
            zoomControlsEnabled = false
        )
    } else MapUiSettings(
        compassEnabled = false,
        mapToolbarEnabled = false,
        rotationGesturesEnabled = false,
        scrollGesturesEnabled = false,
        scrollGesturesEnabledDuringRotateOrZoom = false,
        tiltGesturesEnabled = false,
        zoomControlsEnabled = false,
        zoomGesturesEnabled = false
    )

    // buttonAlignment places the padded button box within the map's bounds. It defaults to the
    // top-right corner.
    Box(contentAlignment = buttonAlignment) {
        GoogleMap(modifier = size, cameraPositionState = cameraPositionState, googleMapOptionsFactory = {
            GoogleMapOptions().mapId("MAP_ID_PLACEHOLDER")
        }, uiSettings = mapUiSettings) {
            val markerState = rememberMarkerState(position = coordinates)
            Marker(
                state = markerState,
                icon = context.bitmapDescriptorFromVector(
                    overrideHotelIcon ?: spec.offerType.getDefaultMapMarkerIcon()
                ),
            )
        }
        Box(modifier = Modifier.padding(Spacing.normal), contentAlignment = Alignment.TopStart) {
            if (onExtend == null) {
                IconButton(
                    onClick = {
                        cameraPositionState.move(CameraUpdateFactory.newLatLng(coordinates))
                    },
                    modifier = Modifier
                        .size(40.dp)
                        .background(Lux.colors.material.surface, RoundedCornerShape(8.dp))
                        .padding(10.dp)
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_maps),
                        contentDescription = null,
                    )
                }
            } else {
                // The expand button is a circle of twice Spacing.double with 6.dp inner padding.
                // The re-centre button above is a 40.dp rounded square with 10.dp padding.
                IconButton(
                    onClick = onExtend,
                    modifier = Modifier
                        .size(Spacing.double + Spacing.double)
                        .background(
                            color = Lux.colors.material.surface,
                            shape = CircleShape
                        )
                        .padding(6.dp)
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_expand),
                        contentDescription = stringResource(id = R.string.extend_button),
                    )
                }
            }
        }
    }
}
