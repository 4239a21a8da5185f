/*
 * Declarative builder for a Scope. The DSL gathers the config, the emitter flows and the thread
 * setup callbacks, and resources come from the registry map given at construction. The container
 * builder chains to the parents' container builders, so containers declared in a parent resolve in
 * the child. build runs each threads callback against the new Scope in declaration order but
 * starts no emitter.
 */
package ru.veldaren.event.threads

import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import ru.veldaren.event.threads.datacontainer.ContainerBuilder
import ru.veldaren.event.threads.resources.Resource
import ru.veldaren.event.threads.resources.ResourcesFactory
import ru.veldaren.event.threads.utils.ListBuilder

class ScopeBuilder(
    val name: String,
    val parents: List<ScopeBuilder> = emptyList(),
    private val registry: Map<KClass<out Any>, () -> Any> = emptyMap(),
) : ResourcesFactory() {
    val containerBuilder: ContainerBuilder = ContainerBuilder(parents.map { it.containerBuilder })
    private val configBuilder = ConfigBuilder()
    private val emitters = mutableListOf<Flow<Event>>()
    private val threads = mutableListOf<(Scope) -> Unit>()

    @Builder
    fun config(block: ConfigBuilder.() -> Unit) {
        configBuilder.block()
    }

    @Builder
    fun emitters(block: ListBuilder<Flow<Event>>.() -> Unit) {
        emitters += ListBuilder<Flow<Event>>().apply(block).invoke()
    }

    @Builder
    fun ListBuilder<Flow<Event>>.emitter(block: () -> Flow<Event>) {
        block().invoke()
    }

    fun wrapFlow(flow: Flow<Event>): Flow<Event> = flow

    @Builder
    fun threads(block: (Scope) -> Unit) {
        threads += block
    }

    /**
     * The registry lambda runs on each invoke of the returned Resource, and a class missing from
     * the registry throws only then, not when resource is called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> resource(clazz: KClass<T>): Resource<T> = Resource {
        (registry[clazz] ?: throw Exception("Resource ${clazz.simpleName} is missing in scope $name")).invoke() as T
    }

    /** Makes the scope and runs its threads; [Scope.start] then starts its emitters */
    fun build(): Scope {
        val scope = Scope(name, configBuilder.build(), containerBuilder, emitters)
        threads.forEach { it(scope) }
        return scope
    }
}
