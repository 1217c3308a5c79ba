package com.bravaren.core.domain.utils

import com.bravaren.core.domain.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The guest-details rules that booking rests on: e-mail, names and the PAN format. */
class GuestDetailsRulesTest {

    @Test
    fun emailMustBeWholeAddress() {
        assertNull("jane.doe@example.com".getEmailValidationErrorRes())
        assertEquals(R.string.err_email, "jane.doe@example".getEmailValidationErrorRes())
        assertEquals(R.string.err_email, (null as String?).getEmailValidationErrorRes())
    }

    @Test
    fun blankNamesAreRequired() {
        assertEquals(R.string.err_first_name_required, "  ".getFirstNameValidationErrorRes())
        assertEquals(R.string.err_last_name_required, (null as String?).getLastNameValidationErrorRes())
        assertNull("Jo".getLastNameValidationErrorRes())
    }

    @Test
    fun panIsFiveCapitalsFourDigitsOneCapital() {
        assertTrue(PanValidator("ABCDE1234F").isValid)
        assertFalse(PanValidator("abcde1234f").isValid)
        assertFalse(PanValidator("ABCDE1234F9").isValid)
        assertFalse(PanValidator(null).isValid)
    }
}
