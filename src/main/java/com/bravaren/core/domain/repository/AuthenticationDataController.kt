/*
 * Tracks sign-in state and keeps the web session cookie in step with the stored account. Login
 * status starts from whether an account is stored when the controller is built, and changes only
 * when updateLoginStatus is called. saveAccount writes storage first, then sets or clears cookies
 * on the main dispatcher.
 */
package com.bravaren.core.domain.repository

import android.webkit.CookieManager
import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.utils.KoinProperties
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthenticationDataController(
    private val accountStorage: AccountStorage,
    private val cookieManager: CookieManager,
    private val mainDispatcher: CoroutineDispatcher,
    private val koinProperties: KoinProperties
) {
    enum class LoginStatus {
        LoggedIn,
        LoggedOut
    }

    private val _loginStatus: MutableStateFlow<LoginStatus> = MutableStateFlow(
        if (accountStorage.getAccount() == null) LoginStatus.LoggedOut else LoginStatus.LoggedIn
    )
    val loginStatus: StateFlow<LoginStatus> = _loginStatus.asStateFlow()


    /**
     * Does not change loginStatus, so call updateLoginStatus afterwards. The cookie job runs in a
     * fresh scope that is not awaited, so it can finish after this method returns.
     */
    fun saveAccount(account: Account?) {
        accountStorage.saveAccount(account)
        CoroutineScope(mainDispatcher).launch {
            saveCookies(account)
        }
    }

    fun updateLoginStatus() {
        _loginStatus.value = getAccount().toLoginStatus()
    }

    fun getAccount(): Account? {
        return accountStorage.getAccount()
    }

    private fun Account?.toLoginStatus(): LoginStatus {
        return if (this != null) LoginStatus.LoggedIn else LoginStatus.LoggedOut
    }

    /**
     * A null account clears every cookie, not only the access token; flush then persists the
     * change.
     */
    private fun saveCookies(account: Account?) {
        if (account != null) {
            cookieManager.setCookie(koinProperties.portalUrl, "$SESSION_TOKEN_COOKIE_NAME=${account.accessToken}") { }
        } else {
            cookieManager.removeAllCookies(null)
        }
        cookieManager.flush()
    }

    companion object {
        private const val SESSION_TOKEN_COOKIE_NAME = "access_token"
    }

}
