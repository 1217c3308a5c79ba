/*
 * Registers the date-selection modal. It URL-decodes the "nav_model" argument, parses it with
 * Moshi into DatesParam and shows SearchDatesScreen. It then navigates back either with no result
 * or with the picked range's dates in a DatesResult.
 */
package com.bravaren.core.ui.select

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.composeModal
import com.squareup.moshi.Moshi
import timber.log.Timber

fun NavGraphBuilder.selectDatesNavGraph(luxNavController: LuxNavController, moshi: Moshi) {
    composeModal(NavigationDestination.Select.Dates) {
        // Parse failures are logged and rethrown, so a malformed argument crashes instead of
        // opening the screen. A missing argument fails at the !! below.
        val navParam = it.arguments?.getString("nav_model")?.let { json ->
            try {
                moshi
                    .adapter(NavigationDestination.Select.DatesParam::class.java)
                    .fromJson(Uri.decode(json))
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e, "Failed to parse nav model")
                throw e
            }
        }!!

        SearchDatesScreen(
            param = navParam,
            onCancel = { luxNavController.navigateBack() },
            onDurationSelected = {
                luxNavController.navigateBack(
                    NavigationDestination.Select.DatesResult(it.startDate?.time, it.endDate?.time)
                )
            }
        )
    }
}
