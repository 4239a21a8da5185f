/*
 * Builds lazily described HTTP requests for GET, POST, DELETE and PUT and hands each back as a
 * Resource of a ResponseWrapper around the expected body type. Every factory captures the caller's
 * reified body type with typeInfo, packs it with a coroutine scope, an HttpClient, a target and a
 * request-builder lambda into a method-specific closure object, and wraps that closure in a
 * ValueResource. Each method comes in a URL-string form and a generic resource-object form. The
 * ResourceProvider extensions add defaults, pulling the scope and client from the provider when
 * the caller omits them.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CoroutineScope
import ru.veldaren.event.threads.resources.Resource
import ru.veldaren.event.threads.resources.ResourceProvider
import ru.veldaren.event.threads.resources.ValueResource

/**
 * Functions here are inline with a reified T so that typeInfo<T>() records the full body type,
 * including type arguments such as List<Item>, at each call site. The block parameter is noinline
 * because it is stored in a closure's constructor rather than called in place.
 */
object HttpRequestResource {
    //GET
    inline fun <reified T> httpGet(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        url: String, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpGetClosure2<T>(
                typeInfo<T>(),
                coroutineScope,
                httpClient,
                url,
                block
            )
        )

    /**
     * The resource-object overload of GET. Kotlin cannot take a partial list of explicit type
     * arguments, so this overload needs both T and R written out. A call such as httpGet<Item>(…)
     * therefore resolves to the URL-string form.
     */
    inline fun <reified T, R : Any> httpGet(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        resource: R, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceGetClosure4<T, R>(
                typeInfo<T>(),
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
            HttpRequestResourcePostClosure2<T>(
                typeInfo<T>(),
                coroutineScope,
                httpClient,
                url,
                block
            )
        )

    /**
     * POST by resource object. The arguments are packed in the same way as the GET form above, but
     * into the POST-specific closure.
     */
    inline fun <reified T, R : Any> httpPost(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        resource: R, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourcePostClosure4<T, R>(
                typeInfo<T>(),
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
                typeInfo<T>(),
                coroutineScope,
                httpClient,
                url,
                block
            )
        )

    /**
     * DELETE by resource object. The caller's block is passed through unchanged, and an empty
     * lambda is used when none is given.
     */
    inline fun <reified T, R : Any> httpDelete(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        resource: R, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourceHttpDeleteClosure4<T, R>(
                typeInfo<T>(),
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
                typeInfo<T>(),
                coroutineScope,
                httpClient,
                url,
                block
            )
        )

    /**
     * PUT by resource object. This overload builds the same HttpRequestResourcePutClosure4 class
     * as the ResourceProvider.put resource overload at the end of the object.
     */
    inline fun <reified T, R : Any> httpPut(
        coroutineScope: CoroutineScope,
        httpClient: HttpClient,
        resource: R, noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Resource<ResponseWrapper<T>> =
        ValueResource(
            HttpRequestResourcePutClosure4<T, R>(
                typeInfo<T>(),
                coroutineScope,
                httpClient,
                resource,
                block
            )
        )

    /**
     * 默认的 coroutineScope 和 httpClient 从 ResourceProvider 中获取，请求被包装成 ValueResource 返回。
     */
    inline fun <reified T> ResourceProvider.get(
        coroutineScope: CoroutineScope = resource(CoroutineScope::class).invoke(),
        httpClient: HttpClient = resource(HttpClient::class).invoke(),
        url: String,
        noinline block: HttpRequestBuilder.() -> Unit = HttpRequestResourceGetClosure,
    ): Resource<ResponseWrapper<T>> = ValueResource(HttpRequestResourceGetClosure2(typeInfo<T>(), coroutineScope, httpClient, url, block))

    /**
     * The scope and client defaults are evaluated on every call that omits them, so each call
     * performs a fresh provider lookup. The resource(...) calls in those defaults resolve against
     * the provider, because the later resource parameter is not yet in scope there. Unlike the
     * plain httpGet overloads, an omitted block defaults to a shared named object rather than an
     * empty lambda.
     */
    inline fun <reified T, R : Any> ResourceProvider.get(
        coroutineScope: CoroutineScope = resource(CoroutineScope::class).invoke(),
        httpClient: HttpClient = resource(HttpClient::class).invoke(),
        resource: R,
        noinline block: HttpRequestBuilder.() -> Unit = HttpRequestResourceGetClosure3,
    ): Resource<ResponseWrapper<T>> = ValueResource(HttpRequestResourceGetClosure4(typeInfo<T>(), coroutineScope, httpClient, resource, block))

    /**
     * The POST form with a URL string. It uses HttpRequestResourcePostClosure as its default block
     * and builds the same closure class as httpPost's URL form.
     */
    inline fun <reified T> ResourceProvider.post(
        coroutineScope: CoroutineScope = resource(CoroutineScope::class).invoke(),
        httpClient: HttpClient = resource(HttpClient::class).invoke(),
        url: String,
        noinline block: HttpRequestBuilder.() -> Unit = HttpRequestResourcePostClosure,
    ): Resource<ResponseWrapper<T>> = ValueResource(HttpRequestResourcePostClosure2(typeInfo<T>(), coroutineScope, httpClient, url, block))

    /**
     * The POST form with a resource object. It uses HttpRequestResourcePostClosure3 as its default
     * block.
     */
    inline fun <reified T, R : Any> ResourceProvider.post(
        coroutineScope: CoroutineScope = resource(CoroutineScope::class).invoke(),
        httpClient: HttpClient = resource(HttpClient::class).invoke(),
        resource: R,
        noinline block: HttpRequestBuilder.() -> Unit = HttpRequestResourcePostClosure3,
    ): Resource<ResponseWrapper<T>> = ValueResource(HttpRequestResourcePostClosure4(typeInfo<T>(), coroutineScope, httpClient, resource, block))

    /**
     * The DELETE form with a URL string. This is the only ResourceProvider overload whose default
     * block is an empty lambda. It builds HttpRequestResourceDeleteClosure2, which is a different
     * class from the HttpRequestResourceHttpDeleteClosure2 used by httpDelete.
     */
    inline fun <reified T> ResourceProvider.delete(
        coroutineScope: CoroutineScope = resource(CoroutineScope::class).invoke(),
        httpClient: HttpClient = resource(HttpClient::class).invoke(),
        url: String,
        noinline block: HttpRequestBuilder.() -> Unit = {},
    ): Resource<ResponseWrapper<T>> = ValueResource(HttpRequestResourceDeleteClosure2(typeInfo<T>(), coroutineScope, httpClient, url, block))

    /**
     * The DELETE form with a resource object. It uses HttpRequestResourceDeleteClosure3 as its
     * default block and builds HttpRequestResourceDeleteClosure4, not the
     * HttpRequestResourceHttpDeleteClosure4 used by httpDelete.
     */
    inline fun <reified T, R : Any> ResourceProvider.delete(
        coroutineScope: CoroutineScope = resource(CoroutineScope::class).invoke(),
        httpClient: HttpClient = resource(HttpClient::class).invoke(),
        resource: R,
        noinline block: HttpRequestBuilder.() -> Unit = HttpRequestResourceDeleteClosure3,
    ): Resource<ResponseWrapper<T>> = ValueResource(HttpRequestResourceDeleteClosure4(typeInfo<T>(), coroutineScope, httpClient, resource, block))

    inline fun <reified T> ResourceProvider.put(
        coroutineScope: CoroutineScope = resource(CoroutineScope::class).invoke(),
        httpClient: HttpClient = resource(HttpClient::class).invoke(),
        url: String,
        noinline block: HttpRequestBuilder.() -> Unit = HttpRequestResourcePutClosure,
    ): Resource<ResponseWrapper<T>> = ValueResource(HttpRequestResourcePutClosure2(typeInfo<T>(), coroutineScope, httpClient, url, block))

    /**
     * The PUT form with a resource object. It uses HttpRequestResourcePutClosure3 as its default
     * block and shares its closure class with httpPut's resource overload.
     */
    inline fun <reified T, R : Any> ResourceProvider.put(
        coroutineScope: CoroutineScope = resource(CoroutineScope::class).invoke(),
        httpClient: HttpClient = resource(HttpClient::class).invoke(),
        resource: R,
        noinline block: HttpRequestBuilder.() -> Unit = HttpRequestResourcePutClosure3,
    ): Resource<ResponseWrapper<T>> = ValueResource(HttpRequestResourcePutClosure4(typeInfo<T>(), coroutineScope, httpClient, resource, block))
}
