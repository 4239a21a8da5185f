/*
 * Wraps a lazy GET request as a ResponseWrapper: unwrap runs it in the given scope and decodes the
 * body into T with the supplied type info.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.utils.io.core.use
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class HttpRequestResourceHttpGetClosure2<T>(
    private val typeInfo: TypeInfo,
    val coroutineScope: CoroutineScope,
    val httpClient: HttpClient,
    val url: String,
    val block: HttpRequestBuilder.() -> Unit
) : ResponseWrapper<T> {
    // Performs the GET request once and closes the client afterwards.
    override suspend fun unwrap(): T {
        // await rethrows any failure from the request or decoding to the caller of unwrap.
        return coroutineScope.async {
            // use closes the client even when the request or decoding throws.
            httpClient.use { httpClient ->
                httpClient.get(url, block).body<T>(typeInfo)
            }
        }.await()
    }
}
