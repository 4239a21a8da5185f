/*
 * Wraps a state flow of screens paired with class-to-factory maps as a data container whose writes
 * go to an observable resource. Construction registers the container in the builder and starts its
 * collection in the given scope. Update rewrites the resource's value while holding the mutex, and
 * close cancels the scope.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.veldaren.event.threads.datacontainer.ContainerBuilder
import ru.veldaren.event.threads.datacontainer.RealDataContainer
import ru.veldaren.event.threads.resources.ObservableResource

class FlowDataContainer(
    receiver: ContainerBuilder,
    private val scope: CoroutineScope,
    flow: StateFlow<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>,
    private val mutex: Mutex,
    private val source: ObservableResource<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>,
) : RealDataContainer<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>(flow),
    AutoCloseable {

    init {
        receiver[List::class] = this
        // Collection keeps running in the scope until close cancels it.
        launchIn(scope)
    }

    // Updates of the source resource are serialized by the mutex.
    override suspend fun update(block: (List<Pair<Screen, Map<KClass<*>, () -> Any>>>) -> List<Pair<Screen, Map<KClass<*>, () -> Any>>>) {
        mutex.withLock {
            // The block reads source.value inside the lock, so no other update through this mutex
            // can change the value between the read and the write.
            source.update(NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1x3x2(block(source.value)) as (List<Pair<Screen, Map<KClass<*>, () -> Any>>>) -> List<Pair<Screen, Map<KClass<*>, () -> Any>>>)
        }
    }

    override fun close() {
        // Cancelling stops every coroutine in the passed scope, including any launched there by
        // other code.
        scope.cancel()
    }
}
