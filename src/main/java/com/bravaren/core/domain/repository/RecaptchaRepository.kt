/*
 * Pairs a suspend prepare step with validate, which yields a Result<String> per VerifyAction.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.auth.VerifyAction

interface RecaptchaRepository {
    suspend fun prepare()
    suspend fun validate(action: VerifyAction): Result<String>
}
