package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

// Default request configuration that leaves the builder unchanged.
object HttpRequestResourceDeleteClosure3 : (HttpRequestBuilder) -> Unit {
    /**
     * One shared instance serves every caller; it keeps no state between calls.
     */
    override fun invoke(builder: HttpRequestBuilder) = Unit
}
