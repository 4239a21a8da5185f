/*
 * Provides a shared request-builder callback that does nothing, so the request stays exactly as
 * the caller built it.
 */
package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

object HttpRequestResourceHttpGetClosure : (HttpRequestBuilder) -> Unit {

    override fun invoke(builder: HttpRequestBuilder) {
        // Do nothing intentionally
    }
}
