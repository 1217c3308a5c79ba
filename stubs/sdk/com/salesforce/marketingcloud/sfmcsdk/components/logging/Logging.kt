// Stand-in for the Salesforce Marketing Cloud SDK logging types (see com/salesforce/marketingcloud/sfmcsdk/SFMCSdk.kt).
package com.salesforce.marketingcloud.sfmcsdk.components.logging

enum class LogLevel { DEBUG, WARN, ERROR, NONE }

interface LogListener {
    fun out(level: LogLevel, tag: String, message: String, throwable: Throwable?)

    class AndroidLogger : LogListener {
        override fun out(level: LogLevel, tag: String, message: String, throwable: Throwable?) {
            when (level) {
                LogLevel.ERROR -> android.util.Log.e(tag, message, throwable)
                LogLevel.WARN -> android.util.Log.w(tag, message, throwable)
                LogLevel.DEBUG -> android.util.Log.d(tag, message, throwable)
                LogLevel.NONE -> Unit
            }
        }
    }
}
