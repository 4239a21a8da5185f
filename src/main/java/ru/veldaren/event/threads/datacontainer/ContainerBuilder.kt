package ru.veldaren.event.threads.datacontainer

import kotlin.reflect.KClass

/** The containers of a scope by their type; a type missing here is looked up in the parents */
class ContainerBuilder(private val parents: List<ContainerBuilder> = emptyList()) {
    private val containers = mutableMapOf<KClass<*>, Datacontainer<*>>()

    /**
     * The scope's own map wins. Otherwise parents are tried in list order and the first hit is
     * returned.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(clazz: KClass<in T & Any>): Datacontainer<T>? =
        (containers[clazz] ?: parents.firstNotNullOfOrNull { it[clazz] }) as Datacontainer<T>?

    operator fun set(clazz: KClass<*>, container: Datacontainer<*>) {
        containers[clazz] = container
    }

    /**
     * This closes only this scope's own containers, never those of its parents.
     */
    fun close() {
        containers.values.forEach { (it as? AutoCloseable)?.close() }
    }
}
