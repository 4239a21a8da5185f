/*
 * Sends a POST for a typed resource through a Ktor client and decodes the reply as T. The URL
 * comes from serializing the resource with the client's Resources format, after which the caller's
 * block may adjust the request.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.resources.href
import io.ktor.utils.io.core.use
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.serialization.serializer

class HttpRequestResourcePostClosure4<T, R : Any>(
  private val typeInfo: TypeInfo,
  private val coroutineScope: CoroutineScope,
  private val httpClient: HttpClient,
  private val resource: R,
  private val block: (HttpRequestBuilder) -> Unit,
) : ResponseWrapper<T> {
  /**
   * Suspends until the async job ends, and await rethrows any request or decoding failure.
   */
  override suspend fun unwrap(): T {
    return coroutineScope.async {
      // The client is closed once the request has completed or failed.
      httpClient.use { it.post { href(it.plugin(Resources).resourcesFormat, serializer(resource::class.java), resource, url); block(this) }.body<T>(typeInfo) }
    }.await()
  }
}
