/*
 * Pairs a suspend handler with its event type to form an EventThreadAction.
 */
package ru.veldaren.event.threads

class EventThreadActionBuilder<T : Event>(
    private val type: EventType,
    private val action: suspend (T) -> Unit,
) {
    fun build(): EventThreadAction<T> = EventThreadAction(action, type)
}
