/*
 * Checks the sign-in and sign-up field validation of AuthFlowViewModel built with development Koin
 * properties and two fakes with no methods. Each test sets fields through their state values or
 * change handlers and calls a validate method. It then reads the returned boolean and the error
 * state left behind: a string resource id, null when the field passes, or a validity flag for the
 * password. JUnit builds a new view model for each test, so field values never carry over between
 * tests.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import com.bravaren.android.jupiter.authentication.R
import com.bravaren.android.jupiter.testing.fake
import com.bravaren.android.jupiter.testing.koinProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthFlowViewModelTest {
    private val viewModel = AuthFlowViewModel(koinProperties("development"), fake(), fake())

    @Test
    fun signUpWithValidFieldsPasses() {
        viewModel.firstName.value = "Ann"
        viewModel.lastName.value = "Lee"
        // Eight characters passes the sign-up password check, while seven fails it in
        // signUpReportsEveryFailingField.
        viewModel.onPasswordChange("abcdefgh")
        viewModel.onTermsChange(true)
        assertTrue(viewModel.validateSignUp())
        // allowFacebookLogin is expected to be false under the development properties.
        assertFalse(viewModel.allowFacebookLogin)
    }

    @Test
    fun emailMustMatchThePattern() {
        // A domain with no dot is rejected; adding ".example" makes the same address pass.
        viewModel.email.value = "traveller@mail"
        assertFalse(viewModel.validateEmail())
        assertEquals(R.string.err_email, viewModel.emailError.value)
        viewModel.email.value = "traveller@mail.example"
        assertTrue(viewModel.validateEmail())
        assertNull(viewModel.emailError.value)
    }

    @Test
    fun signInRejectsOnlyAnEmptyPassword() {
        // The password starts empty, so this first check fails; one character then passes, so
        // sign-in applies no length rule.
        assertFalse(viewModel.validateSignInPassword())
        assertEquals(R.string.err_password_sign_in, viewModel.passwordError.value)
        viewModel.onPasswordChange("x")
        assertTrue(viewModel.validateSignInPassword())
    }

    @Test
    fun signUpReportsEveryFailingField() {
        // Two spaces are expected to fail like an empty name, so whitespace alone does not count
        // as a first name.
        viewModel.firstName.value = "  "
        viewModel.lastName.value = ""
        viewModel.onPasswordChange("abcdefg")
        // Terms are never accepted here, and each failing field gets its own error rather than
        // validation stopping at the first.
        assertFalse(viewModel.validateSignUp())
        assertEquals(R.string.err_first_name_required, viewModel.firstNameError.value)
        assertEquals(R.string.err_last_name_required, viewModel.lastNameError.value)
        assertEquals(false, viewModel.passwordValid.value)
        assertEquals(R.string.err_terms, viewModel.signUpTermsError.value)
    }

    @Test
    fun signUpWithAValidPasswordShowsNoPasswordError() {
        viewModel.firstName.value = "Ann"
        viewModel.lastName.value = "Lee"
        viewModel.onPasswordChange("abcdefgh")
        viewModel.onTermsChange(true)
        assertTrue(viewModel.validateSignUp())
        // Besides the returned true, passwordError must stay null after a passing sign-up.
        assertNull(viewModel.passwordError.value)
    }
}
