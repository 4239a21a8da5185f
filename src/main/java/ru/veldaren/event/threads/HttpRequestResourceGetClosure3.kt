package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

// Пустая настройка запроса по умолчанию.
object HttpRequestResourceGetClosure3 : (HttpRequestBuilder) -> Unit {
    /**
     * Leaves the builder untouched, so the request keeps its existing settings.
     */
    override fun invoke(builder: HttpRequestBuilder) {
    }
}
