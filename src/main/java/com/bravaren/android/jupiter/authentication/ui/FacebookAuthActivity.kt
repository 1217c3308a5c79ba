package com.bravaren.android.jupiter.authentication.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset
import com.facebook.login.LoginManager

/**
 * Hosts the Facebook login and hands its raw result back to the caller, which passes it on to the
 * CallbackManager itself (FacebookSignInDelegate.handleActivityResult).
 */
class FacebookAuthActivity : ComponentActivity() {

    private val loginManager: LoginManager by lazy(LoginManagerInject(this, null, null))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Backing out before Facebook answers hands back a cancel under the login's request code.
        setResult(RESULT_CANCELED, Intent().putExtra(EXTRA_REQUEST_CODE, RequestCodeOffset.Login.toRequestCode()))
        loginManager.logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    @Deprecated("Facebook's login still answers through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, (data ?: Intent()).putExtra(EXTRA_REQUEST_CODE, requestCode))
        finish()
    }

    private companion object {
        const val EXTRA_REQUEST_CODE = "FACEBOOK_REQUEST_CODE"
    }
}
