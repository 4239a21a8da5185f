package ru.veldaren.event.threads.cache

import io.github.xxfast.kstore.extensions.cached

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

import ru.veldaren.event.threads.resources.ObservableResource
import ru.veldaren.event.threads.resources.ResourcesFactory

@Deprecated("Replaced by okio based solution")
inline fun <reified T> ResourcesFactory.cacheJSONResource(
    key: String,
    scope: CoroutineScope = get(),
    default: T = get()
): ObservableResource<T> {

    val kStore = storeJSONOf(
        file = pathToJSON(key),
        default = default,
    )

    return JSONDatastoreResource(
        store = kStore,
        source = kStore
            .updates
            .filterNotNull()
            .stateIn(
                scope = scope,
                started = SharingStarted.Lazily,
                initialValue = kStore.cached ?: default
            )
    )
}
