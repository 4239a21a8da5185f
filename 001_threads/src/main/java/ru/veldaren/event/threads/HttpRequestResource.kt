package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.coroutines.CoroutineScope
import ru.veldaren.event.threads.resources.Resource
import ru.veldaren.event.threads.resources.ValueResource

object HttpRequestResource {
    //GET
    inline fun <reified T> httpGet(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        url: String, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpGetClosure2<T>(
                coroutineScope,
                httpClient,
                url,
                block
            )
        )

    inline fun <reified T, R> httpGet(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        resource: R, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpGetClosure4<T, R>(
                coroutineScope,
                httpClient,
                resource,
                block
            )
        )

    //POST
    inline fun <reified T> httpPost(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        url: String, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpPostClosure2<T>(
                coroutineScope,
                httpClient,
                url,
                block
            )
        )

    inline fun <reified T, R> httpPost(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        resource: R, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpPostClosure4<T, R>(
                coroutineScope,
                httpClient,
                resource,
                block
            )
        )

    //DELETE
    inline fun <reified T> httpDelete(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        url: String, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpDeleteClosure2<T>(
                coroutineScope,
                httpClient,
                url,
                block
            )
        )

    inline fun <reified T, R> httpDelete(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        resource: R, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpDeleteClosure4<T, R>(
                coroutineScope,
                httpClient,
                resource,
                block
            )
        )

    //PUT
    inline fun <reified T> httpPut(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        url: String, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpPutClosure2<T>(
                coroutineScope,
                httpClient,
                url,
                block
            )
        )

    inline fun <reified T, R> httpPut(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        resource: R, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpPutClosure4<T, R>(
                coroutineScope,
                httpClient,
                resource,
                block
            )
        )
}
