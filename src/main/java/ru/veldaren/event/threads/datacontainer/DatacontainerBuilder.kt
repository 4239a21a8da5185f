/*
 * Collects a data container's settings and freezes them into a DataContainerConfig: the transforms
 * that fold other flows into its value, the watchers and a coroutine scope. build copies the
 * transform and watcher lists, so builder calls made after build leave an already built config
 * unchanged.
 */
package ru.veldaren.event.threads.datacontainer

import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import ru.veldaren.event.threads.Builder
import ru.veldaren.event.threads.resources.ObservableResource

class DatacontainerBuilder<T>(@Suppress("unused") clazz: KClass<*>) {
    private val transforms = mutableListOf<Transform<*, T>>()
    private val watchers = mutableListOf<(T) -> Unit>()
    private var coroutineScope: CoroutineScope? = null

    @Builder
    fun coroutineScope(block: () -> CoroutineScope) {
        coroutineScope = block()
    }

    @Builder
    fun <O> transform(other: () -> Flow<O>, action: suspend (O, T) -> T) {
        transforms += Transform(other, action)
    }

    @Builder
    fun watcher(watcher: (T) -> Unit) {
        watchers += watcher
    }

    fun build(): DataContainerConfig<T> = object : DataContainerConfig<T> {
        override val transforms: List<Transform<*, T>> = this@DatacontainerBuilder.transforms.toList()
        override val proxy: ObservableResource<T>? = null
        // Without an explicit scope, each build makes a new scope on Dispatchers.Default with its
        // own Job and no parent.
        override val coroutineScope: CoroutineScope =
            this@DatacontainerBuilder.coroutineScope ?: CoroutineScope(Dispatchers.Default)
        override val watchers: List<(T) -> Unit> = this@DatacontainerBuilder.watchers.toList()
    }
}
