/*
 * Exposes a KStore as an ObservableResource: reads come from the given StateFlow, and writes go
 * through the store.
 */
package ru.veldaren.event.threads.cache

import io.github.xxfast.kstore.KStore
import kotlinx.coroutines.flow.StateFlow
import ru.veldaren.event.threads.resources.ObservableResource

class JSONDatastoreResource<T>(
    private val store: KStore<T>,
    source: StateFlow<T>
) : ObservableResource<T>,
        StateFlow<T> by source
{
    // When the store holds null, block is skipped and the value stays null.
    override suspend fun update(block: (T) -> T) =
        store.update { it?.let(block) }
}
