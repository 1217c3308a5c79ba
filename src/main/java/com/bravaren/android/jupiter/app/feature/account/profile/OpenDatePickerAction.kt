/*
 * Click callback that opens a themed date picker starting at the selected date, then passes the
 * chosen date to the view model.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import android.app.DatePickerDialog
import androidx.compose.runtime.State
import androidx.core.app.ComponentActivity
import com.bravaren.android.jupiter.app.R
import com.bravaren.core.domain.utils.date
import com.bravaren.core.domain.utils.month
import com.bravaren.core.domain.utils.year
import java.util.GregorianCalendar

internal class OpenDatePickerAction(
        private val activity: ComponentActivity,
        private val viewModel: MyProfileViewModel,
        private val selectedDate: State<GregorianCalendar>
) : () -> Unit {
    override fun invoke() {
        // The State is read on each click, so the picker starts at its latest value. The
        // listener's month is zero-based, as DatePickerDialog reports it.
        DatePickerDialog(
                activity,
                R.style.DatePickerTheme,
                { _, year, month, day -> viewModel.updateDateOfBirth(year, month, day) },
                selectedDate.value.year,
                selectedDate.value.month,
                selectedDate.value.date
        ).show()
    }
}
