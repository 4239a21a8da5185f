/*
 * Collects an event bus and a description through builder calls, then packages both into a
 * ScopeConfig.
 */
package ru.veldaren.event.threads

class ConfigBuilder {
    /**
     * Starts as the default bus; each createEventBus call replaces it, so the last one wins.
     */
    private var eventBus: EventBus = EventBus.defaultFactory()
    private var description: String = ""

    @Builder
    fun createEventBus(block: EventBussBuilder.() -> Unit) {
        eventBus = EventBussBuilder().apply(block).build()
    }

    fun description(block: () -> String) {
        description = block.invoke()
    }

    operator fun invoke(): EventBus = eventBus

    fun build(): ScopeConfig = ScopeConfig(eventBus, description)
}
