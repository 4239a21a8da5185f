/*
 * Settings read when a container is built: transforms over the source, the running scope and
 * per-state watchers.
 */
package ru.veldaren.event.threads.datacontainer

import kotlinx.coroutines.CoroutineScope
import ru.veldaren.event.threads.resources.ObservableResource

interface DataContainerConfig<T> {
    val transforms: List<Transform<*, T>>
    val proxy: ObservableResource<T>?
    val coroutineScope: CoroutineScope
    val watchers: List<(T) -> Unit>
}
