/*
 * Returns deferred scope factories: each returned function takes a registry, creates a
 * ScopeBuilder, runs the configuration block on it and returns it, and a helper subscribes typed
 * external handlers to a scope's bus.
 */
package ru.veldaren.event.threads

import kotlin.random.Random
import kotlin.reflect.KClass
import ru.veldaren.event.threads.scopeholder.KeyHolder

@Builder
inline fun scopeBuilder(
    keyHolder: KeyHolder? = null,
    parents: List<ScopeBuilder> = emptyList(),
    noinline block: ScopeBuilder.(registry: Map<KClass<out Any>, () -> Any>) -> Unit,
): (registry: Map<KClass<out Any>, () -> Any>) -> ScopeBuilder {
    // The holder's key becomes the scope name, and a null holder leads to a generated name.
    return scopeBuilder(keyHolder?.key, parents, block)
}

@Builder
fun scopeBuilder(
    name: String? = null,
    parents: List<ScopeBuilder> = emptyList(),
    block: ScopeBuilder.(registry: Map<KClass<out Any>, () -> Any>) -> Unit,
): (registry: Map<KClass<out Any>, () -> Any>) -> ScopeBuilder {
    return { registry ->
        val realName = name ?: Random.nextBytes(66 * 2).toString()
        val builder = ScopeBuilder(realName, parents, registry)
        // The block runs after construction and gets the same registry the builder holds.
        builder.block(registry)
        builder
    }
}

fun <T : Event> Scope.handle(event: ExternalEventWrapper<T>) {
    // The isInstance check lets only instances of the key class reach handle, so the cast to T
    // holds.
    eventBus.external(event.key) { if (event.key.isInstance(it)) event.handle(it as T) }
}
