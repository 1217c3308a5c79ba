/*
 * Declares a callback that receives a new contact key, registered through
 * UserProfileRepository.userProfileUpdateSubscriber.
 */
package com.bravaren.core.domain.repository

interface UserProfileUpdateSubscriber {
    fun onContactKeyUpdated(contactKey: String)
}
