/*
 * A stateless, no-op request configuration that leaves any HttpRequestBuilder unchanged.
 */
package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

object HttpRequestResourceHttpDeleteClosure3 : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) = Unit
}
