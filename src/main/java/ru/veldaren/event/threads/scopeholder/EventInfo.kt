/*
 * Serializable record that pairs a name with an EventThreadInfo, which kotlinx.serialization must
 * also be able to serialize.
 */
package ru.veldaren.event.threads.scopeholder

import kotlinx.serialization.Serializable
import ru.veldaren.event.threads.EventThreadInfo

@Serializable
data class EventInfo(
    val name: String,
    val info: EventThreadInfo
)
