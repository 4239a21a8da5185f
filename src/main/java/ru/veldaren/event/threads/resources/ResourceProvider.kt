/*
 * Looks up resources by class; the reified form resolves and invokes in one step.
 */
package ru.veldaren.event.threads.resources

import kotlin.reflect.KClass

abstract class ResourceProvider {
    abstract fun <T : Any> resource(clazz: KClass<T>): Resource<T>

    inline fun <reified T : Any> resource(): T = resource(T::class).invoke()
}
