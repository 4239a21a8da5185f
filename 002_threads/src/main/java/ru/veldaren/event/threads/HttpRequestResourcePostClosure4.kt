package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.utils.io.core.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class HttpRequestResourcePostClosure4(
  private val coroutineScope: CoroutineScope,
  private val httpClient: HttpClient,
  private val resource: Any,
  private val block: (HttpRequestBuilder) -> Unit,
) : ResponseWrapper {
  override suspend fun unwrap(): Any? {
    return coroutineScope.async {
      // The client is closed once the request has completed or failed.
      httpClient.use { it.post(resource, block).body<Any?>() }
    }.await()
  }
}
