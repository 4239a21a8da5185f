package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

// Request block that leaves the builder unchanged.
object HttpRequestResourceHttpPutClosure3 : (HttpRequestBuilder) -> Unit {
    /**
     * Being an object, one shared instance serves every caller.
     */
    override fun invoke(builder: HttpRequestBuilder) {}
}
