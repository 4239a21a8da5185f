/*
 * Sends a DELETE request for a typed resource object and returns the decoded response body as R.
 * unwrap runs the request in the given scope and waits for it, and a client handed to an instance
 * cannot be reused once unwrap finishes.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.resources.href
import io.ktor.utils.io.core.use
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.serialization.serializer

class HttpRequestResourceDeleteClosure4<T : Any, R>(
    private val typeInfo: TypeInfo,
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val resource: T,
    private val block: HttpRequestBuilder.() -> Unit,
) : ResponseWrapper<R> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun unwrap(): R {
        return coroutineScope.async {
            // The client is closed once the DELETE response body has been read
            httpClient.use { client ->
                val builder = HttpRequestBuilder()
                // Builds the URL from the resource's serialized form, so the client must have the
                // Resources plugin installed or plugin() throws.
                href(client.plugin(Resources).resourcesFormat, serializer(resource::class.java), resource, builder.url)
                builder.block()
                // Set after the caller's block, so the block cannot change the method away from
                // DELETE.
                builder.method = HttpMethod.Delete
                HttpStatement(builder, client).execute().run {
                    // Decodes with the supplied typeInfo; the cast to R is unchecked, so a
                    // mismatched typeInfo only fails where the caller uses the result.
                    call.bodyNullable(typeInfo) as R
                }
            }
        }.await()
    }
}
