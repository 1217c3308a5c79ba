/*
 * Wraps Android Resources for support texts but declares no members.
 */
package com.bravaren.feature

import android.content.res.Resources

class SupportResources(private val resources: Resources) {
}
