/*
 * Gathers identifiers for analytics: device and interaction ids persist through the local user
 * storage, while customer fields come from the stored account.
 */
package com.bravaren.core.domain.repository

class AnalyticsDataStorage(
    private val localUserDataStorage: LocalUserDataStorage,
    private val accountStorage: AccountStorage,
) {

    var deviceID: String?
        get() = localUserDataStorage.deviceID
        set(newUid) {
            localUserDataStorage.deviceID = newUid
        }

    /**
     * Held only in memory and starts as null; it is not written to either storage.
     */
    var sfmcMemberID: String? = null

    var interactionStudioID: String?
        get() = localUserDataStorage.interactionStudioID
        set(value) {
            localUserDataStorage.interactionStudioID = value
        }

    /**
     * Re-read on every access, so it is null whenever no account is stored.
     */
    val customerID: String?
        get() = accountStorage.getAccount()?.memberId

    val customerEmail: String?
        get() = accountStorage.getAccount()?.email

    val customerFirstName: String?
        get() = accountStorage.getAccount()?.givenName

}
