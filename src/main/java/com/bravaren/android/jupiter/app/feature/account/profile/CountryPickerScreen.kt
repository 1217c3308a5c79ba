/*
 * Shows a country picker fed by the view model's region list, with a loading indicator until that
 * list has a value; cancel and selection go back to the view model, and a selection can also show
 * a success snackbar.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.ShowLoading
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

@Composable
fun CountryPickerScreen(shouldShowNotification: Boolean = false, model: CountryPickerScreenViewModel = koinViewModel(),
                        provider: SnackbarProvider = get(), context: Context = get()) {
    val data = model.regionsList.observeAsState()
    val list = data.value
    // Null means the live data has not emitted yet, so loading is shown rather than an empty
    // picker.
    if (list == null) {
        ShowLoading()
    } else {
        CountryPicker(
            list,
            CountryPickerSettings.account(),
            { model.onCancel() },
            {
                model.saveLocalRegion(it.code, shouldShowNotification)
                // The same flag passed to the view model also decides whether the snackbar appears
                // here.
                if (shouldShowNotification) {
                    val message = context.getString(
                        R.string.snackbar_region_updated,
                        it.name,
                        it.currencyCode
                    )
                    val config = SnackbarConfig(SnackbarSeverity.Success)
                    provider.show(message, config)
                }
            },
        )
    }
}
