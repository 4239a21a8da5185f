/*
 * Serializable description of an event thread: its metadata and its action types.
 */
package ru.veldaren.event.threads

import kotlinx.serialization.Serializable

@Serializable
data class EventThreadInfo(
    val metadata: EventMetadata,
    val types: List<EventType>
)
