package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

// Default request configuration that changes nothing.
object HttpRequestResourceHttpGetClosure3 : (HttpRequestBuilder) -> Unit {
    /**
     * The builder keeps its own defaults, including the GET method.
     */
    override fun invoke(builder: HttpRequestBuilder) {
    }
}
