/*
 * Contract for saving and loading one instance per class, and listing saved entries.
 */
package ru.veldaren.event.threads

import kotlin.reflect.KClass

interface StateSaver {
    fun getSavedParams(): Map<KClass<out Any>, () -> Any?>

    fun <T : Any> save(clazz: KClass<T>, instance: T)

    fun <T : Any> load(clazz: KClass<T>): T?
}
