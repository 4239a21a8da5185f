/*
 * A request-configuration block that leaves the request unchanged.
 */
package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

object HttpRequestResourcePutClosure3 : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) = Unit

}
