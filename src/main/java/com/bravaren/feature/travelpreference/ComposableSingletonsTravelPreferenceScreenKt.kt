/*
 * Keeps two composable lambdas as object fields. One stacks a holiday-type picker and a
 * traveller-occupancy picker in a column and fills them with fixed sample text and a single item.
 * The other draws a check-circle icon in the success colour and can run only inside an
 * AnimatedVisibilityScope.
 */
package com.bravaren.feature.travelpreference

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.travelpreference.GroupSize
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.occupancy.OccupancyBannerUiModel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionUiModel
import kotlinx.coroutines.flow.MutableStateFlow

public object ComposableSingletonsTravelPreferenceScreenKt {
  /**
   * Every lambda argument passed to the two models here is empty, so invoking any of them does
   * nothing.
   */
  internal val `lambda-2`: @Composable () -> Unit = {
    Column(modifier = Modifier) {
      // The one item's boolean flow is seeded with false, so it starts unset, and its text and
      // image source are empty strings.
      HolidayTypesView(
        HolidayTypesUiModel(
          {},
          {},
          "Title",
          "Description",
          UIButton<String>("Save"),
          {},
          MutableStateFlow(
            MultiSelectionUiModel(
              listOf(
                MultiSelectionItemUiModel(
                  "",
                  "Title",
                  ContentScale.Crop,
                  ImageSpec(""),
                  MutableStateFlow(false),
                  null
                )
              )
            )
          )
        )
      )
      VerticalSpacer(Spacing.double)
      // GroupSize.entries passes every group-size value as an option, and the banner is built with
      // its default constructor values.
      TravelOccupancyView(
        OccupanciesUiModel(
          null,
          {},
          "Who do you usually travel with?",
          "Save time when searching and booking by adding your usual number of travellers.",
          null,
          UIButton("Save"),
          GroupSize.entries,
          onSelect = {},
          banner = OccupancyBannerUiModel()
        )
      )
    }
  }

  /**
   * The size is applied before the padding, so the end padding of Spacing.half is taken from
   * inside the Spacing.double square and the drawn icon shrinks by that amount.
   */
  internal val `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(
      painterResource(R.drawable.ic_check_circle), null,
      Modifier.size(Spacing.double).padding(end = Spacing.half),
      Lux.colors.success
    )
  }
}
