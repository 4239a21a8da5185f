package ru.veldaren.event.threads.cache

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import ru.veldaren.event.threads.resources.ObservableResource

class CacheResource<T>(
    private val cache: Cache<T>,
    private val source: MutableStateFlow<T>
) : ObservableResource<T>, StateFlow<T> by source {

    suspend fun update(block: T.() -> T) {
        val update = cache.load().block()
        cache.write(update)
        source.emit(update)
    }
}
