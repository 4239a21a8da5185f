package ru.veldaren.event.threads.scopeholder

import kotlin.reflect.KClass
import ru.veldaren.event.threads.Event
import ru.veldaren.event.threads.Scope
import ru.veldaren.event.threads.ScopeBuilder
import ru.veldaren.event.threads.ScopeConfig
import ru.veldaren.event.threads.ScopeCounter

/**
 * Loads scopes on demand from their declared factories and forwards consumed events between the
 * scopes that are loaded.
 */
class ScopeHolder(
    private val factories: Map<String, (Map<KClass<out Any>, () -> Any>) -> ScopeBuilder>,
    val external: Map<KClass<out Event>, List<String>>,
) {
    /**
     * Both maps are read and written only while holding the monitor of active.
     */
    private val active = mutableMapOf<String, Scope>()
    private val registries = mutableMapOf<String, List<String>>()

    /** Counts the users of each scope, so a scope is released when its last user leaves */
    val counter = ScopeCounter(mutableMapOf())

    /** The resources that each loaded scope was built with */
    val dependencies: Map<String, List<String>>
        get() = synchronized(active) { registries.toMap() }

    val activeMetadata: Map<String, ScopeConfig>
        get() = synchronized(active) { active.mapValues { it.value.config } }

    /** Builds the scope [name] once and starts it; later calls give the same scope until it is released */
    fun findOrLoad(name: String, registry: Map<KClass<out Any>, () -> Any> = emptyMap()): Scope = synchronized(active) {
        // An undeclared name throws before anything is built. A scope that is already loaded is
        // returned without calling its factory again.
        active[name] ?: (factories[name] ?: throw Exception("Scope $name is not declared"))
            .invoke(registry)
            .build()
            .also { scope ->
                active[name] = scope
                registries[name] = registry.keys.map { it.simpleName ?: "" }
                // The target is looked up at emit time, so events reach it only while it is loaded
                // and are dropped otherwise. A scope never forwards to itself.
                external.forEach { (clazz, targets) ->
                    targets.filter { it != name }.forEach { target ->
                        scope.eventBus.external(clazz) { synchronized(active) { active[target] }?.eventBus?.emit(it, external = true) }
                    }
                }
                // Started only after it is stored and wired, so its first emissions already find
                // the forwarders.
                scope.start()
            }
    }

    fun release(name: String) {
        // close runs outside the lock, so a scope that is closing does not hold up other loads. An
        // unknown name does nothing.
        synchronized(active) {
            registries.remove(name)
            active.remove(name)
        }?.close()
    }
}
