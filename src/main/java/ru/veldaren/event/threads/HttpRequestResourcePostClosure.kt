package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

/**
 * The default block of the url-based ResourceProvider.post overload.
 */
object HttpRequestResourcePostClosure : (HttpRequestBuilder) -> Unit {
    // Default request block: leaves the request unchanged.
    override fun invoke(builder: HttpRequestBuilder) { }
}
