/*
 * Gathers interceptors and an optional coroutine scope, then hands both to the event bus
 * constructor. Each watcher call appends one suspend interceptor in registration order.
 */
package ru.veldaren.event.threads

import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class EventBussBuilder {

    private val interceptors = mutableListOf<suspend (Event) -> Unit>()

    private var coroutineScope: CoroutineScope? = null

    fun build(): EventBus {
        // Without a configured scope, this falls back to a new scope on the default dispatcher.
        return EventBus(
            coroutineScope ?: CoroutineScope(Dispatchers.Default),
            interceptors
        )
    }

    @Builder
    fun watcher(
        watcher: (Event) -> Unit
    ) {
        interceptors.add { watcher(it) }
    }

    @Builder
    fun <T : Event> errorWatcher(
        clazz: KClass<T>,
        watcher: suspend (T) -> Unit
    ) {
        interceptors.add {
            // Filters by runtime class, so subclasses of T match and other events are skipped.
            if (clazz.isInstance(it)) {
                watcher(it as T)
            }
        }
    }

    @Builder
    inline fun <reified T : Event> errorWatcher(
        noinline watcher: suspend (T) -> Unit
    ) {
        errorWatcher(T::class, watcher)
    }

    @Builder
    fun coroutineScope(
        block: () -> CoroutineScope
    ) {
        coroutineScope = block()
    }
}
