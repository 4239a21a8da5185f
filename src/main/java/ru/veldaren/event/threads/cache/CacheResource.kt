package ru.veldaren.event.threads.cache

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import ru.veldaren.event.threads.resources.ObservableResource

class CacheResource <T : Any> (
    private val cache: Cache<T>,
    private val source: MutableStateFlow<T>
): ObservableResource<T>,
    StateFlow<T> by source
{
    // A failing load or block leaves both the cache and the flow untouched
    override suspend fun update(block: (T)-> T) {
        runCatching {
            // The base value comes from the cache file, not from the flow's current value.
            block(cache.load())
        }.onSuccess { updated ->
            cache.write(updated)
            // This is emitted only after the write returns, so the flow never gets ahead of the
            // file.
            source.emit(updated)
        }
    }
}
