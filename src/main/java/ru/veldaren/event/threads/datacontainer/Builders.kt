/*
 * Builds a per-type Datacontainer as a read-only property delegate on ScopeBuilder. The first read
 * runs the builder block, folds its transforms over the source into one StateFlow and registers
 * the result in containerBuilder under T::class. The parent() delegate only looks that entry up,
 * so it fails until a datacontainer delegate for the same type has been read.
 */
package ru.veldaren.event.threads.datacontainer

import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import ru.veldaren.event.threads.ScopeBuilder
import ru.veldaren.event.threads.resources.ObservableResource

inline fun <reified T> ScopeBuilder.datacontainer(
    source: ObservableResource<T>,
    noinline block: DatacontainerBuilder<T>.() -> Unit
): ReadOnlyProperty<ScopeBuilder?, Datacontainer<T>> {
    return object : ReadOnlyProperty<ScopeBuilder?, Datacontainer<T>> {
        override fun getValue(thisRef: ScopeBuilder?, property: KProperty<*>): Datacontainer<T> {
            // Returns the registered instance, so the block and the flow setup run once per type.
            containerBuilder.get<T>(T::class)?.let { return it }

            val builder = DatacontainerBuilder<T>(T::class)
            builder.block()
            val config = builder.build()
            val transforms = config.transforms
            // This scope runs the collection and the launched updates, and close() cancels it.
            val scope = config.coroutineScope
            val watchers = config.watchers

            // Each transform combines its own flow with the accumulated one, starting from the source
            val flow = transforms.fold(source) { acc: Flow<T>, (observe, transform) ->
                combine(observe(), acc, transform)
            }
                .onEach { state -> watchers.forEach { observe -> observe(state) } }
                .stateIn(scope, SharingStarted.Lazily, source())

            return object : RealDataContainer<T>(flow), AutoCloseable {
                init {
                    containerBuilder[T::class] = this
                    // Starts a collection in scope as soon as the container exists; under
                    // SharingStarted.Lazily, the upstream chain and its watchers start only when
                    // something collects.
                    this.launchIn(scope)
                }

                override suspend fun update(block: (T) -> T) {
                    // Returns once the launch is queued, so the new value reaches collectors later
                    // through the flow.
                    scope.launch { source.update(block) }
                }

                override fun close() {
                    // Cancels the whole config scope, including any update still pending.
                    scope.cancel()
                }
            }
        }
    }
}

inline fun <reified T> ScopeBuilder.parent(): ReadOnlyProperty<ScopeBuilder?, Datacontainer<T>> {
    val name = T::class

    return object : ReadOnlyProperty<ScopeBuilder?, Datacontainer<T>> {
        override fun getValue(thisRef: ScopeBuilder?, property: KProperty<*>): Datacontainer<T> {
            return containerBuilder[T::class]
                ?: throw Exception("Container with type ${name.simpleName} can`t be inherited")
        }
    }
}
