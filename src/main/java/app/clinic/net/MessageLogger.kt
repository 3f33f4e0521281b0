package app.clinic.net

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Given to HttpLoggingInterceptor, this keeps HTTP traffic out of the log.
 */
class MessageLogger : HttpLoggingInterceptor.Logger {
    // Discards all HTTP log output.
    override fun log(message: String) {
    }
}
