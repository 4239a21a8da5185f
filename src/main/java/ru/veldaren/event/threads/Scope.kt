/*
 * Runtime scope holding the containers, config and emitter flows that ScopeBuilder gathered.
 * Containers are looked up by class, with ContainerBuilder falling back to the parent builders,
 * and the delegate form throws when a type is missing. start launches one collecting job per
 * emitter on the bus. close cancels those jobs, then closes every container that is AutoCloseable.
 */
package ru.veldaren.event.threads

import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ru.veldaren.event.threads.datacontainer.ContainerBuilder
import ru.veldaren.event.threads.datacontainer.Datacontainer

class Scope(
    val name: String,
    val config: ScopeConfig,
    @PublishedApi internal val containers: ContainerBuilder,
    private val emitters: List<Flow<Event>>,
) {
    private val jobs = mutableListOf<Job>()

    val eventBus: EventBus
        get() = config.eventBus

    fun <T : Any> get(clazz: KClass<T>): Datacontainer<T>? = containers[clazz]

    inline fun <reified T> resolveOrThrow(): Datacontainer<T> =
        containers[T::class] ?: throw Exception("Container with type ${T::class.simpleName} is missing in scope $name")

    inline operator fun <reified T> getValue(thisRef: Any?, property: KProperty<*>): StateFlow<T> = resolveOrThrow()

    /** Feeds the emitters' events into the bus */
    fun start() {
        emitters.forEach { jobs += eventBus.collect(it) }
    }

    fun close() {
        jobs.forEach { it.cancel() }
        containers.close()
    }
}
