/*
 * Gives callers the Marketing Cloud SDK through a callback and sets the contact key.
 */
package com.bravaren.android.jupiter.push.mc

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

interface MarketingCloudSdkProvider {
    fun requestSdk(block: (SFMCSdk) -> Unit)

    fun setContactKey(contactKey: String)
}
