/*
 * A closed set of app errors: a text error, or payment errors where only the 3DS-verification case
 * carries a message.
 */
package com.bravaren.core.domain.model

sealed class AppError : GenericError {

    class TextError(val message: String) : AppError()

    sealed class PaymentError : AppError() {

        class Failed3DSVerificationError(val message: String) : PaymentError()

        object FailedOTPVerificationError : PaymentError()

        object GenericFailedError : PaymentError()

        object CancelledError : PaymentError()

    }
}
