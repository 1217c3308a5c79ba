package com.bravaren.core.components.loyalty

/**
 * One shared instance, so every use compares equal by identity.
 */
internal val MembershipPriceNoOpClick = object : () -> Unit {
    override fun invoke() {
        // No-op click callback for MembershipPrice.
    }
}
