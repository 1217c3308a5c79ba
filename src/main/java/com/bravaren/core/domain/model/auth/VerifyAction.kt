/*
 * Distinguishes whether a verification step belongs to login or sign-up.
 */
package com.bravaren.core.domain.model.auth

enum class VerifyAction {
    Login,
    SignUp
}
