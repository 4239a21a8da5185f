package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.delete
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.io.use

class HttpRequestResourceHttpDeleteClosure4(
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val resource: Any,
    private val block: HttpRequestBuilder.() -> Unit
) : ResponseWrapper<Any?> {

    // Sends the DELETE request on the given scope and closes the client afterwards
    override suspend fun unwrap(): Any? {
        return coroutineScope.async {
            httpClient.use { client ->
                client.delete(resource, block).body<Any?>()
            }
        }.await()
    }
}
