package ru.veldaren.event.threads.cache

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

import ru.veldaren.event.threads.resources.ObservableResource
import ru.veldaren.event.threads.resources.ResourcesFactory

inline fun <reified T> ResourcesFactory.cacheJsonRecourse(
    key: String,
    initial: T,
    json: Json = get()
): ObservableResource<T> {
    val cache: Cache<T> = jsonCache(pathToJSON(key), json, serializer())
    // An unreadable cache is replaced by the initial value
    val real = runCatching { cache.load() }
        .getOrElse {
            cache.write(initial)
            initial
        }

    val source = MutableStateFlow(real)
    return CacheResource(
        cache = cache,
        source = source
    )
}

inline fun <reified T> ResourcesFactory.cacheJsonRecourse(
    key: String,
    initial: T,
    cbor: Cbor = get()
): ObservableResource<T> {
    val cache: Cache<T> = binaryCache(pathToBinary(key), cbor, serializer())
    // An unreadable cache is replaced by the initial value
    val real = runCatching { cache.load() }
        .getOrElse {
            cache.write(initial)
            initial
        }

    val source = MutableStateFlow(real)
    return CacheResource(
        cache = cache,
        source = source
    )
}
