/*
 * Serializable record that pairs an event string with a list of scope strings.
 */
package ru.veldaren.event.threads.scopeholder

import kotlinx.serialization.Serializable

@Serializable
data class ConsumedMetadata(
    val event: String,
    val scopes: List<String>
)
