/*
 * Draws the bottom navigation bar from state in MainScreenViewModel: the item list, whether the
 * bar may show, and each item's selection and badge flows. LuxBottomNavigation picks an icon
 * composable per tab type, sends clicks back to the view model and anchors snackbars to the bar.
 * AccountTab and ExploreTab build on StandardTab and add a badge dot through the private DotView
 * overload.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.snackbarAnchor
import com.bravaren.core.ui.components.DotView
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.collectWhenStarted

import kotlinx.coroutines.flow.StateFlow

import org.koin.androidx.compose.get

@Composable
fun LuxBottomNavigation(
  mainActivityViewModel: MainScreenViewModel,
  snackbarProvider: SnackbarProvider = get()
) {
  val bottomNavItems = mainActivityViewModel.bottomNavItems.collectAsState()

  val allowBottomBar by mainActivityViewModel.allowBottomBar.collectWhenStarted()

  // When this is false nothing is emitted, so the snackbar anchor modifier is not applied either.
  if (allowBottomBar) {
    BottomNavigation(
      modifier = Modifier.snackbarAnchor(snackbarProvider),
      content = {
        bottomNavItems.value.forEach { tab ->
          val isSelected = tab.isSelected.collectWhenStarted()

          BottomNavigationItem(
            selected = isSelected.value,
            onClick = { mainActivityViewModel.onClick(tab) },
            icon = {
              when (tab) {
                is BottomNavItem.Account -> AccountTab(tab)
                is BottomNavItem.Explore -> ExploreTab(tab)
                else -> StandardTab(tab)
              }
            },
            modifier = Modifier,
            enabled = true,
            label = {
              when (tab) {
                is BottomNavItem.Account -> Text(
                  stringResource(tab.label),
                  style = LuxStyle.captionMedium,
                  maxLines = 1
                )

                else -> Text(
                  stringResource(tab.label),
                  style = LuxStyle.captionMedium,
                  maxLines = 1
                )
              }
            },
            alwaysShowLabel = true,
            selectedContentColor = Lux.colors.mainContent,
            unselectedContentColor = Lux.colors.secondaryContent
          )
        }
      }
    )
  }
}

@Composable
private fun AccountTab(account: BottomNavItem.Account) {
  val initials = account.initials.collectWhenStarted()
  val iconTint = account.iconTint.collectWhenStarted()
  // With null initials the account tab falls back to the plain icon and draws no dot, because
  // DotView is only called in the else branch.
  if (initials.value == null) {
    StandardTab(account)
  } else {
    Box(
      modifier = Modifier
        .background(iconTint.value ?: Lux.colors.mainContent, CircleShape)
        .size(24.dp),
      contentAlignment = Alignment.Center
    ) {
      // The empty-string fallback only satisfies the nullable type, since this branch runs only
      // when initials are non-null.
      Text(
        text = initials.value ?: "",
        color = Color.White,
        textAlign = TextAlign.Center,
        style = LuxStyle.captionMedium.withoutFontPadding()
      )
    }
    DotView(account.showDot, account.dotColor)
  }
}

@Composable
private fun ExploreTab(explore: BottomNavItem.Explore) {
  StandardTab(explore)
  DotView(explore.showDot, explore.dotColor)
}

@Composable
private fun StandardTab(item: BottomNavItem) {
  val isSelected by item.isSelected.collectWhenStarted()
  // The icon variant follows the same selection flow as the item, collected again here, so
  // selected and unselected drawables switch together with the label colour.
  Icon(
    painter = painterResource(
      id = if (isSelected) {
        item.iconSelected
      } else {
        item.iconNormal
      }
    ),
    contentDescription = null,
    modifier = Modifier.size(20.dp)
  )
}

@Composable
private fun DotView(showDotFlow: StateFlow<Boolean>, dotColor: Color) {
  val showDot by showDotFlow.collectWhenStarted()
  if (showDot) {
    // The named color argument does not match this function's parameters, so this resolves to the
    // imported core DotView rather than recursing.
    DotView(color = dotColor)
  }
}
