/*
 * Builds a serializable ScopeHolderMetadata snapshot from a ScopeHolder's dependencies, external
 * classes and active scope metadata. Each holder entry becomes one record, so list order follows
 * the holder collections' iteration order at call time.
 */
package ru.veldaren.event.threads.scopeholder

import kotlinx.serialization.Serializable

/**
 * Получить данные по архитектуре графа в виде ScopeHolderMetadata
 */

fun ScopeHolder.generateStaticSchema(): ScopeHolderMetadata {
    val dependencyMetadata = dependencies.map { (scope, deps) -> ExternalDependencyMetadata(scope, deps) }
    // A class with no simple name, such as an anonymous one, is recorded under an empty name.
    val consumedMetadata = external.map { (kClass, v) -> ConsumedMetadata(kClass.simpleName ?: "", v) }
    // Each scope's event map is flattened into an EventInfo list, with one entry per event.
    val scopeMetadata = activeMetadata.map { (scope, metadata) ->
        ScopeMetadata(scope, metadata.description, metadata.eventsMetadata.map { (event, metadata) -> EventInfo(event, metadata)})
    }
    return ScopeHolderMetadata(dependencyMetadata, scopeMetadata, consumedMetadata)
}

fun ScopeHolder.generateActiveSchema(): ScopeHolderMetadata {
    val dependencyMetadata = dependencies.map { (scope, deps) -> ExternalDependencyMetadata(scope, deps) }
    val consumedMetadata = external.map { (kClass, v) -> ConsumedMetadata(kClass.simpleName ?: "", v) }
    val scopeMetadata = activeMetadata.map { (scope, metadata) ->
        ScopeMetadata(scope, metadata.description, metadata.eventsMetadata.map { (event, metadata) -> EventInfo(event, metadata)})
    }
    return ScopeHolderMetadata(dependencyMetadata, scopeMetadata, consumedMetadata)
}

@Serializable
data class ScopeHolderMetadata(
    val dependencies: List<ExternalDependencyMetadata>,
    val scopes: List<ScopeMetadata>,
    val consumed: List<ConsumedMetadata>
)
