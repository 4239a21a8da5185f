/*
 * Serializable record of one scope: its name, description and event list.
 */
package ru.veldaren.event.threads.scopeholder

import kotlinx.serialization.Serializable

@Serializable
public data class ScopeMetadata (
    val name: String,
    val description: String,
    val events: List<EventInfo>
)
