package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.utils.io.core.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class HttpRequestResourceGetClosure4(
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val resource: Any,
    private val block: HttpRequestBuilder.() -> Unit
) : ResponseWrapper {
    override suspend fun unwrap(): Any? = coroutineScope.async {
        httpClient.use { it.get(resource) { block() }.body() }
    }.await()
}
