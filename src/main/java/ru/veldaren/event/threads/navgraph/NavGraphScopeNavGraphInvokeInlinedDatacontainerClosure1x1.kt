/*
 * Provides a property delegate that returns the Datacontainer stored in the scope's container
 * builder under the List::class key, and builds one only when none is stored. To build one, it
 * configures a DatacontainerBuilder with a Main-dispatcher scope and keeps the built scope and
 * watchers. It then folds the builder's transforms over the source flow and runs each value past
 * the watchers. Finally it turns that flow into a lazily started StateFlow, seeded with the value
 * from invoking source, and wraps it in a ScopedDataContainer.
 */
package ru.veldaren.event.threads.navgraph

import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import ru.veldaren.event.threads.ScopeBuilder
import ru.veldaren.event.threads.datacontainer.Datacontainer
import ru.veldaren.event.threads.datacontainer.DatacontainerBuilder
import ru.veldaren.event.threads.resources.ObservableResource

class NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1<T : Any>(
    private val scopeBuilder: ScopeBuilder,
    private val source: ObservableResource<T>,
) : ReadOnlyProperty<Any?, Datacontainer<T>> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(
        thisRef: Any?,
        property: KProperty<*>
    ): Datacontainer<T> {

        // A container already stored under List::class is returned as is, so the build below runs
        // only on the first read.
        return scopeBuilder.containerBuilder[List::class] as Datacontainer<T>? ?: run {

            val ref = AtomicReference<CoroutineScope?>()
            // The value is set inside the also block below, so it holds the built watchers only
            // after build() has run.
            var watchers: List<(T) -> Unit> = listOf()
            // The fold starts from source, and each transform combines its own flow with the
            // result so far. With transforms A then B, the result is B.flow combined with (A.flow
            // combined with source).
            val transformed = with(DatacontainerBuilder<T>(List::class)) {
                coroutineScope {
                    CoroutineScope(Dispatchers.Main)
                }

                build().also {
                    ref.set(it.coroutineScope)
                    watchers = it.watchers
                }
            }.transforms.fold(source as Flow<T>) { acc, (flow, combine) ->
                @Suppress("UNCHECKED_CAST")
                flow().combine(
                    flow = acc,
                    transform = combine
                )
            }

            // Both casts of ref.get() depend on build() having stored a scope. The new container
            // registers itself in the builder, so later reads return it.
            ScopedDataContainer(
                receiver = scopeBuilder.containerBuilder,
                scope = ref.get() as CoroutineScope,
                flow = transformed
                    .onEach(NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1x1(watchers))
                    .stateIn(
                        scope = ref.get() as CoroutineScope,
                        started = SharingStarted.Lazily,
                        initialValue = source()
                    ),
                scopeRef = ref,
                source = source
            )
        }
    }
}
