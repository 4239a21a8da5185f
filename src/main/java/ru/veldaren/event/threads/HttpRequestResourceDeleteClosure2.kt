/*
 * Runs a DELETE request inside an async coroutine of the given scope, decodes the response body as
 * T using typeInfo, and closes the HttpClient afterwards.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.utils.io.core.use
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class HttpRequestResourceDeleteClosure2<T>(
    private val typeInfo: TypeInfo,
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val url: String,
    private val block: HttpRequestBuilder.() -> Unit
) : ResponseWrapper<T> {
    // Sends the DELETE request and closes the client once the body has been read.
    override suspend fun unwrap(): T = coroutineScope.async {
        // use closes the client even when the request or decoding throws, so the client is closed
        // after its first call.
        httpClient.use {
            it.delete(url, block = block).body<T>(typeInfo)
        }
    }.await()
}
