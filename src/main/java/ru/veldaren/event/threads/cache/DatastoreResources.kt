/*
 * Builds an ObservableResource over a KStore JSON file and shares its update stream as a StateFlow
 * in the given scope; the error-level deprecation makes every call site fail to compile.
 */
package ru.veldaren.event.threads.cache

import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.defaultJson
import io.github.xxfast.kstore.extensions.cached
import io.github.xxfast.kstore.file.FileCodec

import kotlin.DeprecationLevel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.serializer

import ru.veldaren.event.threads.resources.ObservableResource
import ru.veldaren.event.threads.resources.ResourcesFactory

@Suppress("DEPRECATION_ERROR")
@Deprecated(
    message = "Replaced by okio based solution",
    level = DeprecationLevel.ERROR
)
inline fun <reified T : Any> ResourcesFactory.cacheJSONResource(
    key: String,
    scope: CoroutineScope = get(),
    default: T = get(),
): ObservableResource<T> {
    val store = KStore<T>(
        default,
        true,
        FileCodec(pathToJSON(key), defaultJson, defaultJson.serializersModule.serializer<T>())
    )

    // Nulls are filtered so the flow carries only T; Lazily starts collecting at the first
    // subscriber and keeps going for the scope's lifetime, seeded with the store's cached value or
    // default.
    return JSONDatastoreResource(
        store = store,
        source = store.updates
            .filterNotNull()
            .stateIn(
                scope = scope,
                started = SharingStarted.Lazily,
                initialValue = store.cached ?: default
            )
    )
}
