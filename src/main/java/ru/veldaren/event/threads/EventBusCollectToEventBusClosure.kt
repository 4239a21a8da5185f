/*
 * Suspend function object that drains an event flow into a collector wrapping the bus.
 */
package ru.veldaren.event.threads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class EventBusCollectToEventBusClosure(
    private val events: Flow<Event>,
    private val bus: EventBus,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the flow completes, passing each event on in emission order.
        events.collect(EventBusCollectToEventBusClosure1x1(bus))
    }
}
