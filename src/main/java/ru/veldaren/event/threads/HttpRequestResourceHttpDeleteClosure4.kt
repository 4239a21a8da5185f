/*
 * Defers a DELETE request for a typed resource until unwrap is called: the URL comes from the
 * resource through the client's Resources plugin format, the caller's block then adjusts the
 * request, and the response body is decoded as T using typeInfo.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.resources.href
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlin.io.use
import kotlinx.serialization.serializer

class HttpRequestResourceHttpDeleteClosure4<T, R : Any>(
    private val typeInfo: TypeInfo,
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val resource: R,
    private val block: HttpRequestBuilder.() -> Unit
) : ResponseWrapper<T> {

    // Sends the DELETE request on the given scope and closes the client afterwards
    override suspend fun unwrap(): T {
        return coroutineScope.async {
            // use closes the client even when the request or decoding throws, so this client
            // cannot serve any later calls.
            httpClient.use { client ->
                client.delete { href(client.plugin(Resources).resourcesFormat, serializer(resource::class.java), resource, url); block() }.body<T>(typeInfo)
            }
        }.await()
    }
}
