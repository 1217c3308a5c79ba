/*
 * Compares two nullable subscriber tiers with ==, so two nulls count as equal.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import com.bravaren.core.domain.model.User

private object SubscriberTierEquality : (
    User.SubscriberTier?, User.SubscriberTier?
) -> Boolean {
    override fun invoke(p1: User.SubscriberTier?, p2: User.SubscriberTier?): Boolean {
        return p1 == p2
    }
}
