/*
 * Builds ObservableResource instances on a ResourcesFactory, backed by a file cache in JSON or
 * CBOR form at a path derived from the key. Each builder loads the cache once to seed a
 * MutableStateFlow, then hands both to CacheResource.
 */
package ru.veldaren.event.threads.cache

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

import ru.veldaren.event.threads.resources.ObservableResource
import ru.veldaren.event.threads.resources.ResourcesFactory

inline fun <reified T : Any> ResourcesFactory.cacheJsonRecourse(
    key: String,
    initial: T,
    json: Json = get(),
): ObservableResource<T> {
    // serializer<T>() resolves from the reified T and throws if T has none; that happens before
    // any load and is not caught by the fallback below.
    val cache = jsonCache(
        path = pathToJSON(key),
        json = json,
        serializer = serializer<T>()
    )

    // An unreadable cache is reset to the initial value
    return CacheResource<T>(
        cache = cache,
        source = runCatching { cache.load() }
            .onFailure { cache.write(initial) }
            .getOrDefault(initial)
            .let { MutableStateFlow<T>(it) }
    )
}

inline fun <reified T : Any> ResourcesFactory.cacheBinaryRecourse(
    key: String,
    initial: T,
    cbor: Cbor = get(),
): ObservableResource<T> {
    val cache = binaryCache(
        path = pathToBinary(key),
        cbor = cbor,
        serializer = serializer<T>(),
    )

    // An unreadable cache is reset to the initial value
    return CacheResource<T>(
        cache = cache,
        source = runCatching { cache.load() }
            .onFailure { cache.write(initial) }
            .getOrDefault(initial)
            .let { MutableStateFlow<T>(it) }
    )
}
