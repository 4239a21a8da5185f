/*
 * Routes events to handler threads registered under a class, as pairs of class and thread factory.
 * The copy-on-write list lets an emit iterate while threads are being added. Every factory runs on
 * each metadata read, and the matched ones run on each emit. emit passes the event to all
 * interceptors first, then to each matched thread's actions in registration order.
 */
package ru.veldaren.event.threads

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventBus(
    val coroutineScope: CoroutineScope,
    private val interceptors: List<suspend (Event) -> Unit>,
) {
    private val threads = CopyOnWriteArrayList<Pair<KClass<*>, () -> EventThread<*>>>()

    val eventsMetadata: List<Pair<String, EventThreadInfo>>
        get() = threads.map { (clazz, thread) -> (clazz.simpleName ?: "") to thread().getEventMetadatas() }

    operator fun invoke(clazz: KClass<*>, thread: () -> EventThread<*>) {
        threads += clazz to thread
    }

    fun external(key: KClass<*>, handle: suspend (Event) -> Unit) {
        val thread = EventThread<Event>(EventMetadata("External events of ${key.simpleName}"))
        thread(EventThreadAction(handle, EventType.modification))
        invoke(key, EventBusExternalEventThreadClosure1x1x1(thread))
    }

    /**
     * Runs the event through the interceptors, then through the threads it matches, on the bus's scope.
     * A strict event matches only its exact class; an [external] one (from another scope) only public threads.
     */
    suspend fun emit(event: Event, external: Boolean = false) = withContext(coroutineScope.coroutineContext.minusKey(Job)) {
        // Removing the Job keeps the caller's job as parent while still using the bus scope's
        // dispatcher, so a handler runs on that dispatcher but is cancelled with its caller.
        interceptors.forEach { it(event) }
        threads.filter { (clazz, _) -> if (event is StrictEvent) clazz == event::class else clazz.isInstance(event) }
            .map { (_, thread) -> thread() }
            .filter { !external || it.getEventMetadatas().metadata.privacy == Privacy.public }
            .forEach { thread -> thread.getActions().forEach { it(event) } }
    }

    fun collect(events: Flow<Event>): Job = coroutineScope.launch(block = EventBusCollectToEventBusClosure(events, this))

    companion object {
        fun defaultFactory(): EventBus = EventBussBuilder().build()
    }
}
