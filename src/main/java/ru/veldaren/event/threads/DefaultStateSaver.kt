/*
 * Stores one instance per class in memory; saving the same class again replaces the earlier
 * instance.
 */
package ru.veldaren.event.threads

import kotlin.reflect.KClass

class DefaultStateSaver : StateSaver {
    private val map = mutableMapOf<KClass<Any>, Any>()

    override fun getSavedParams(): Map<KClass<out Any>, () -> Any> =
        map.mapValues {
            { it.value }
        }

    override fun <T : Any> save(clazz: KClass<T>, instance: T) {
        map[clazz as KClass<Any>] = instance
    }

    /**
     * Returns null when no instance was saved under this class.
     */
    override fun <T : Any> load(clazz: KClass<T>): T? =
        map[clazz as KClass<Any>] as? T
}
