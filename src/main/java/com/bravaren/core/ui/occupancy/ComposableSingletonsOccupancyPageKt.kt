/*
 * Holds one composable lambda that renders OccupancyView with fixed sample data: a titled villa
 * level, an upgrade banner with an Apply button, and a single room. That room's adult and child
 * tickers keep their counts, ages and flags in Compose state. Every callback here is a no-op, and
 * toOccupancies yields an empty list.
 */
package com.bravaren.core.ui.occupancy

import com.bravaren.core.domain.model.Occupancy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButton

object ComposableSingletonsOccupancyPageKt {
   /**
    * The title and primary button label come from string resources, while the level name and
    * banner text are literals.
    */
   internal val lambda_1: @Composable () -> Unit = {
      OccupancyView(
         onClose = {},
         title = stringResource(R.string.occupancy_title),
         levelName = "Over Water Villa",
         banner = UIOccupancyBanner(
            R.drawable.ic_room_upgrade,
            buildAnnotatedString {
               append("Travelling with your usual group of ")
               // Bold applies only to text appended between pushStyle and pop, so just the group
               // description is emphasised.
               pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
               append("2 adults and 2 children in 2 rooms")
               // Without pop, the closing question mark would also be bold.
               pop()
               append("?")
            },
            UIButton<Unit>("Apply")
         ),
         rooms = listOf(
            UIOccupancy(
               UIAdultTicker(
                  "12+ years",
                  mutableIntStateOf(1),
                  mutableStateOf(false),
                  mutableStateOf(true),
                  {},
                  {}
               ),
               UIChildTicker(
                  mutableStateOf("0-11 years"),
                  mutableStateOf(listOf(5, 7)),
                  mutableStateOf(true),
                  mutableStateOf(false),
                  {},
                  {},
                  { _, _, _ -> }
               ),
               { it.toString() },
               { true },
               mutableStateOf(null),
               mutableStateOf(null),
               {}
            )
         ),
         onRoomAdd = {},
         primaryButton = UIButton<List<Occupancy>>(stringResource(R.string.button_apply)),
         toOccupancies = { emptyList() }
      )
   }
}
