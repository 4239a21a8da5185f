package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

// Default request configuration that changes nothing
object HttpRequestResourceGetClosure : (HttpRequestBuilder) -> Unit {
    /**
     * Holds no state, so one shared instance can serve every request.
     */
    override fun invoke(builder: HttpRequestBuilder) {}
}
