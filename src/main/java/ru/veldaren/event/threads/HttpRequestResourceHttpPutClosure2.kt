/*
 * Sends a PUT request to a stored URL through the supplied Ktor client and decodes the response as
 * T. unwrap runs this as an async job in the given scope and awaits it, and the client serves only
 * that one call.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class HttpRequestResourceHttpPutClosure2<T>(
    private val typeInfo: TypeInfo,
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val url: String,
    private val block: HttpRequestBuilder.() -> Unit
) : ResponseWrapper<T> {

    override suspend fun unwrap(): T {
        return coroutineScope.async {
            // The client is closed once the request completes.
            httpClient.use { client ->
                val statement = HttpRequestBuilder().apply {
                    url(this@HttpRequestResourceHttpPutClosure2.url)
                    // Runs after url, so the block may replace the URL.
                    block()
                }.apply {
                    // Set after block, so any method the block chose is replaced with PUT.
                    method = HttpMethod.Put
                }.let { requestBuilder ->
                    HttpStatement(requestBuilder, client).execute()
                }
                // T is not reified here, so typeInfo gives the converter the target type.
                statement.body<T>(typeInfo)
            }
        }.await()
    }
}
