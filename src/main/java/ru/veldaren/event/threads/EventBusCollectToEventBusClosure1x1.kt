/*
 * Forwards each collected flow value to the bus as a non-external emit.
 */
package ru.veldaren.event.threads

import kotlinx.coroutines.flow.FlowCollector

internal class EventBusCollectToEventBusClosure1x1(private val bus: EventBus) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        bus.emit(value)
    }
}
