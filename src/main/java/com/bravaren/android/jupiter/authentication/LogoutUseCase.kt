/*
 * Signs the user out everywhere in one suspend call: it ends the Facebook and Google sessions,
 * stores a null user account, clears local user data and deletes all notifications.
 */
package com.bravaren.android.jupiter.authentication

import com.bravaren.android.jupiter.authentication.facebook.FacebookSignInDelegate
import com.bravaren.android.jupiter.authentication.google.GoogleSignInDelegate
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.NotificationRepository

class LogoutUseCase(
    private val authenticationRepository: AuthenticationRepository,
    private val facebookSignInDelegate: FacebookSignInDelegate,
    private val googleSignInDelegate: GoogleSignInDelegate,
    private val localUserDataStorage: LocalUserDataStorage,
    private val notificationRepository: NotificationRepository
) {

    /**
     * Steps run in order and none is caught, so an exception from one step leaves the later steps
     * undone.
     */
    suspend fun execute() {
        facebookSignInDelegate.logout()
        googleSignInDelegate.logout()
        authenticationRepository.saveUserAccount(null)
        localUserDataStorage.clear()
        notificationRepository.deleteAll()
    }
}
