/*
 * Data container over a StateFlow, tied to its own coroutine scope. On construction it registers
 * itself in the container builder under List::class and launches in that scope. Updates are sent
 * to the source resource on a coroutine in the scope held by scopeRef, and closing cancels the
 * scope.
 */
package ru.veldaren.event.threads.navgraph

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import ru.veldaren.event.threads.datacontainer.ContainerBuilder
import ru.veldaren.event.threads.datacontainer.RealDataContainer
import ru.veldaren.event.threads.resources.ObservableResource

/** Контейнер данных со своим скоупом, который отменяется при закрытии **/
class ScopedDataContainer<T>(
    receiver: ContainerBuilder,
    private val scope: CoroutineScope,
    flow: StateFlow<T>,
    private val scopeRef: AtomicReference<CoroutineScope?>,
    private val source: ObservableResource<T>,
) : RealDataContainer<T>(flow), AutoCloseable {

    init {
        // Registering here lets the delegate's next lookup find this instance instead of building
        // another.
        receiver.set(List::class, this)
        launchIn(scope)
    }

    /**
     * Returns as soon as the coroutine is launched and does not wait for source.update. If that
     * scope is already cancelled, the update never runs.
     */
    override suspend fun update(block: (T) -> T) {
        (scopeRef.get() as CoroutineScope).launch {
            source.update(block)
        }
    }

    override fun close() {
        scope.cancel()
    }
}
