/*
 * Sends a PUT to a fixed URL when unwrapped and decodes the response body into T. The caller's
 * block configures the request; the work runs as an async job in the given scope, which unwrap
 * awaits.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.put
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.io.use

class HttpRequestResourcePutClosure2<T>(
    private val typeInfo: TypeInfo,
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val url: String,
    private val block: (HttpRequestBuilder) -> Unit
) : ResponseWrapper<T> {
    // The client is closed once the response body has been read.
    override suspend fun unwrap(): T = coroutineScope.async {
        httpClient.use {
            val put = it.put(url) {
                // The block runs after the URL is set, so it can add headers or a body.
                block(this)
            }
            // T is not reified here, so the passed TypeInfo gives body its runtime target type.
            put.body<T>(typeInfo)
        }
    }.await()
}
