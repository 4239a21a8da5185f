/*
 * Sends one POST request to a fixed URL through the given Ktor client and decodes the response
 * body as T. unwrap runs the request in a child coroutine of the supplied scope and suspends until
 * that coroutine finishes, so any exception is rethrown from await.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.core.use
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Wrapper of an http post response
 */
class HttpRequestResourcePostClosure2<T>(
    private val typeInfo: TypeInfo,
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val url: String,
    private val block: HttpRequestBuilder.() -> Unit,
) : ResponseWrapper<T> {

    override suspend fun unwrap(): T {
        return coroutineScope.async {
            // The client is closed once the response body has been read
            httpClient.use {
                val response: HttpResponse = it.post(url) {
                    block()
                }

                // typeInfo supplies the runtime type for decoding, because T is erased in this
                // generic class and cannot be read at runtime.
                response.body<T>(typeInfo)
            }
        }.await()
    }
}
