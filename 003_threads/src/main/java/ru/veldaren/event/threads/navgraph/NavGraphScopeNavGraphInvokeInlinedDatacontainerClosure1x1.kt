package ru.veldaren.event.threads.navgraph

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowCombine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import ru.veldaren.event.threads.ScopeBuilder
import ru.veldaren.event.threads.datacontainer.Datacontainer
import ru.veldaren.event.threads.datacontainer.DatacontainerBuilder
import ru.veldaren.event.threads.resources.ObservableResource

class NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1<T, V>(
    private val scopeBuilder: ScopeBuilder,
    private val source: ObservableResource<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>
) : ReadOnlyProperty<ScopeBuilder, Datacontainer<T>> {
    // Reuses a container already registered for List, otherwise builds one on the main dispatcher.
    override fun getValue(thisRef: ScopeBuilder, property: KProperty<*>): Datacontainer<T> {
        val container = scopeBuilder.containerBuilder[List::class]
        return if (container == null) {
            val config = DatacontainerBuilder<V>().apply { coroutineScope { CoroutineScope(Dispatchers.Main) } }.build()
            val mutex = Mutex()
            val flow = config.transforms.fold(
                source as Flow<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>
            ) { acc, transform ->
                (transform.other() as Flow<Any>).flowCombine(
                    acc,
                    NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1x1(
                        transform.action as suspend (Any, List<Pair<Screen, Map<KClass<*>, () -> Any>>>) -> List<Pair<Screen, Map<KClass<*>, () -> Any>>>
                    )
                )
            }.onEach(NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1x2(config.watchers))
                .stateIn(config.coroutineScope, SharingStarted.Lazily, source())
            FlowDataContainer(
                receiver = scopeBuilder.containerBuilder,
                config.coroutineScope,
                flow,
                mutex,
                source = source
            ) as Datacontainer<T>
        } else container
    }
}
