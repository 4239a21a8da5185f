/*
 * Runs a GET request lazily. Calling unwrap starts an async job in the given scope, builds the
 * request from the URL and the caller's block, and executes it. The response body is then
 * converted to T using typeInfo.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.utils.io.core.use
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * GET-запрос, выполняемый в [coroutineScope] при вызове [unwrap].
 */
class HttpRequestResourceGetClosure2<T>(
    private val typeInfo: TypeInfo,
    private val coroutineScope: CoroutineScope,
    private val httpClient: HttpClient,
    private val url: String,
    private val block: HttpRequestBuilder.() -> Unit,
) : ResponseWrapper<T> {

    override suspend fun unwrap(): T {
        return coroutineScope.async {
            // Клиент закрывается после выполнения запроса.
            httpClient.use { client ->
                val builder = HttpRequestBuilder()
                // The URL is set before block runs, so block can still change or extend it.
                builder.url(url)
                block(builder)
                // The method is set after block, so block cannot replace GET.
                builder.method = HttpMethod.Get

                val statement = HttpStatement(builder, client)
                val response = statement.execute()
                // bodyNullable can yield null, and the cast to T is unchecked.
                response.call.bodyNullable(typeInfo) as T
            }
        }
            .await()
    }
}
