/*
 * Signals a Facebook profile whose email came back as an empty string.
 */
package com.bravaren.android.jupiter.authentication.facebook

class EmailAccessRequiredException : RuntimeException()
