/*
 * Serializable record of a scope and the simple names of its registry resources.
 */
package ru.veldaren.event.threads.scopeholder

import kotlinx.serialization.Serializable

@Serializable
data class ExternalDependencyMetadata(
    val scope: String,
    val dependencies: List<String>
)
