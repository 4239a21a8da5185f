/*
 * Keeps one thread's metadata and its ordered list of typed actions. Invoke and plus append to
 * that list. getActions returns the actions as untyped suspend handlers, and getEventMetadatas
 * pairs the metadata with each action's type.
 */
package ru.veldaren.event.threads

/**
 *
 * Реализация потока обработки событий
 *
 *
 */
open class EventThread<T : Event> internal constructor(
    private val metadata: EventMetadata,
) {

    private val eventThreadActions = mutableListOf<EventThreadAction<T>>()

    /**
     * Метод для добавления обработчиков событий
     */
    operator fun invoke(eventThreadAction: EventThreadAction<T>) {
        eventThreadActions.add(eventThreadAction)
    }

    operator fun plus(actions : List<suspend (Event) -> Unit>){
        // Every handler added this way is tagged as a modification, after any existing actions.
        eventThreadActions += actions.map { EventThreadAction(it, EventType.modification) }
    }

    fun getActions() = eventThreadActions.map {
        @Suppress("UNCHECKED_CAST")
        it.action as suspend (Event) -> Unit
    }

    fun getEventMetadatas() = EventThreadInfo(
        metadata,
        eventThreadActions.map { it.type }
    )
}
