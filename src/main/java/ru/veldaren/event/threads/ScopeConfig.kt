/*
 * Scope settings: the event bus and a description, with event metadata read live from the bus.
 */
package ru.veldaren.event.threads

class ScopeConfig(
    val eventBus: EventBus,
    val description: String,
) {
    val eventsMetadata: List<Pair<String, EventThreadInfo>>
        get() = eventBus.eventsMetadata
}
