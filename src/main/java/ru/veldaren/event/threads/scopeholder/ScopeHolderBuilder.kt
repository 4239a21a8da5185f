package ru.veldaren.event.threads.scopeholder

import kotlin.reflect.KClass
import ru.veldaren.event.threads.Builder
import ru.veldaren.event.threads.Event
import ru.veldaren.event.threads.ScopeBuilder
import ru.veldaren.event.threads.scopeBuilder

class ScopeHolderBuilder {
    private val scopes = mutableMapOf<String, (Map<KClass<out Any>, () -> Any>) -> ScopeBuilder>()
    private val external = mutableMapOf<KClass<out Event>, MutableList<String>>()

    /** Events of [clazz] emitted in any other scope of the holder reach the scope [name] while it is loaded */
    @Builder
    fun consume(clazz: KClass<out Event>, name: String) {
        // Each call adds the target again, so repeating a pair adds one more forwarder for it.
        external.getOrPut(clazz) { mutableListOf() } += name
    }

    @Builder
    fun scopeEmbedded(name: String, block: ScopeBuilder.(registry: Map<KClass<out Any>, () -> Any>) -> Unit) {
        // A later declaration with the same name replaces the earlier one.
        scopes[name] = scopeBuilder(name, emptyList(), block)
    }

    fun build(): ScopeHolder = ScopeHolder(scopes, external)
}
