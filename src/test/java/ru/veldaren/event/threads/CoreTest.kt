/*
 * Exercises the event library end to end: holder loading and caching, builder naming and registry
 * resources, bus configuration, routing by class and strictness, cross-scope consumption with
 * privacy, data containers with transforms, and schema generation. Tests run in runBlocking
 * because emit and the container calls suspend. Copy-on-write lists serve as recorders because
 * handlers may run on other threads, and waitFor polls for asynchronous results.
 */
package ru.veldaren.event.threads

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.veldaren.event.threads.datacontainer.Datacontainer
import ru.veldaren.event.threads.datacontainer.datacontainer
import ru.veldaren.event.threads.datacontainer.parent
import ru.veldaren.event.threads.resources.FlowResource
import ru.veldaren.event.threads.scopeholder.ConsumedMetadata
import ru.veldaren.event.threads.scopeholder.ExternalDependencyMetadata
import ru.veldaren.event.threads.scopeholder.KeyHolder
import ru.veldaren.event.threads.scopeholder.ScopeHolderMetadata
import ru.veldaren.event.threads.scopeholder.generateActiveSchema
import ru.veldaren.event.threads.scopeholder.generateStaticSchema
import ru.veldaren.event.threads.scopeholder.scopeHolder

class CoreTest {
    /**
     * Ping and Note are the events that match by instance, so a thread registered for Any receives
     * them.
     */
    object Ping : ExtendableEvent
    /**
     * Base is a StrictEvent, so it and its subclass Sub match only threads registered for their
     * exact class.
     */
    open class Base : StrictEvent
    class Sub : Base()
    data class Note(val text: String) : ExtendableEvent

    /**
     * Builds a thread with the description records and the given privacy, whose single
     * modification action appends each event to seen.
     */
    private fun recorder(seen: MutableList<Event>, privacy: Privacy = Privacy.public): EventThread<Event> =
        EventThreadMetadataBuilder().apply {
            description { "records" }
            privacy(privacy)
        }.build<Event>().also { it(EventThreadActionBuilder<Event>(EventType.modification) { event -> seen += event }.build()) }

    /**
     * Polls every 10 ms until the condition holds, and fails with a timeout after 5 seconds.
     */
    private suspend fun waitFor(condition: () -> Boolean) = withTimeout(5000) { while (!condition()) delay(10) }

    @Test
    fun `findOrLoad builds a scope once and starts its threads and emitters`() = runBlocking {
        val seen = CopyOnWriteArrayList<Event>()
        // Counts how many times the scope block runs, which shows whether findOrLoad reused the
        // scope.
        var built = 0
        val holder = scopeHolder {
            scopeEmbedded("a") {
                built++
                emitters { emitter { wrapFlow(flowOf(Ping)) } }
                // The thread registers itself on the bus for Ping when build runs this callback.
                threads { scope -> recorder(seen).let { thread -> scope.eventBus(Ping::class) { thread } } }
            }
        }
        // Both loads return the same instance and the block ran once, because findOrLoad returns
        // the active scope when there is one.
        assertSame(holder.findOrLoad("a"), holder.findOrLoad("a"))
        assertEquals(1, built)
        // The emitter is collected by a job launched in start, so Ping arrives asynchronously and
        // the test waits for it.
        waitFor { seen == listOf(Ping) }
    }

    @Test
    fun `scopeBuilder gives a builder of that name whose resources come from the registry`() {
        // scopeBuilder returns a factory taking the registry, and invoking it with a String entry
        // gives the builder.
        val builder = scopeBuilder("named") {}(mapOf(String::class to { "from registry" }))
        assertEquals("named", builder.name)
        assertEquals("from registry", builder.resource<String>())
        assertEquals("from registry", builder.get<String>())
        // Int is missing from the registry, so resolving it throws.
        assertThrows(Exception::class.java) { builder.resource<Int>() }
        // A KeyHolder's key becomes the scope name.
        assertEquals("keyed", scopeBuilder(object : KeyHolder { override val key = "keyed" }) {}(emptyMap()).name)
        // Two builders created with a null name get different names.
        assertNotEquals(scopeBuilder(name = null) {}(emptyMap()).name, scopeBuilder(name = null) {}(emptyMap()).name)
    }

    @Test
    fun `the bus runs on its scope and its watchers see every event first, an errorWatcher only its class`() = runBlocking {
        val watched = CopyOnWriteArrayList<Event>()
        val errors = CopyOnWriteArrayList<Base>()
        val threads = CopyOnWriteArrayList<String>()
        // A named single-thread dispatcher lets the test see which thread runs the bus's handlers.
        val dispatcher = Executors.newSingleThreadExecutor { Thread(it, "bus-thread") }.asCoroutineDispatcher()
        val scope = scopeBuilder("configured") {
            config {
                createEventBus {
                    coroutineScope { CoroutineScope(dispatcher) }
                    watcher { watched += it }
                    // errorWatcher<Base> receives only Base events, so it sees Sub but not Ping.
                    errorWatcher<Base> { errors += it }
                }
                description { "described" }
            }
            // Registered for Any, this factory runs on each matching emit and records the current
            // thread. The part after " @" is dropped because coroutine debug mode appends a
            // coroutine suffix to thread names.
            threads { scope -> scope.eventBus(Any::class) { recorder(CopyOnWriteArrayList()).also { threads += Thread.currentThread().name.substringBefore(" @") } } }
        }(emptyMap()).build()
        val sub = Sub()
        scope.eventBus.emit(Ping)
        scope.eventBus.emit(sub)
        // Watchers see both events in emit order.
        assertEquals(listOf(Ping, sub), watched)
        // Only Sub is a Base, so it is the only event the errorWatcher records.
        assertEquals(listOf(sub), errors)
        // Only Ping matches the Any thread, since Sub is strict, so the factory ran once, on
        // bus-thread.
        assertEquals(listOf("bus-thread"), threads)
        assertEquals("described", scope.config.description)
        // Closes the dispatcher to shut down its executor thread.
        dispatcher.close()
    }

    @Test
    fun `a strict event reaches only its exact class, any other every class it is an instance of`() = runBlocking {
        val scope = scopeBuilder("threads") {}(emptyMap()).build()
        // Four recorders: the Base, Sub and Any threads, plus an extra action added to the Sub
        // thread.
        val (base, sub, any, added) = List(4) { CopyOnWriteArrayList<Event>() }
        val subThread = recorder(sub)
        // The plus operator appends an action, so the Sub thread now has two.
        subThread + listOf<suspend (Event) -> Unit>({ added += it })
        scope.eventBus(Base::class) { recorder(base) }
        scope.eventBus(Sub::class) { subThread }
        scope.eventBus(Any::class) { recorder(any) }
        val event = Sub()
        scope.eventBus.emit(event)
        scope.eventBus.emit(Ping)
        // Sub is strict, so the Base thread sees nothing although Sub extends Base.
        assertEquals(listOf<Event>(), base)
        assertEquals(listOf(event), sub)
        // The added action runs on the same emit as the recorder's own action.
        assertEquals(listOf(event), added)
        // The Any thread gets only Ping, because Sub matches only its exact class.
        assertEquals(listOf(Ping), any)
        // The two modification types are one per action: the recorder's own and the added one.
        assertEquals(EventThreadInfo(EventMetadata("records"), List(2) { EventType.modification }), subThread.getEventMetadatas())
    }

    @Test
    fun `consumed events of other scopes reach only the public threads of the consumer, handle takes its key`() = runBlocking {
        val (public, private, handled) = List(3) { CopyOnWriteArrayList<Event>() }
        val holder = scopeHolder {
            // Note events emitted in any other scope of the holder are forwarded to target.
            consume(Note::class, "target")
            scopeEmbedded("target") {
                threads { scope ->
                    val (open, closed) = recorder(public) to recorder(private, Privacy.private)
                    scope.eventBus(Note::class) { open }
                    scope.eventBus(Note::class) { closed }
                }
            }
            // Source declares nothing, but loading it still installs the forwarder for Note.
            scopeEmbedded("source") {}
        }
        val source = holder.findOrLoad("source").eventBus
        // Target is not loaded yet, so the forwarder finds no active target and this note goes
        // nowhere.
        source.emit(Note("unheard"))
        assertEquals(setOf("source"), holder.activeMetadata.keys)
        // The forwarder looks up target at each emit, so loading it now is enough for later notes.
        val target = holder.findOrLoad("target")
        // Ping is not a Note, so the forwarder on source does not match it.
        source.emit(Ping)
        source.emit(Note("hi"))
        // The public thread got only the note sent after target loaded.
        assertEquals(listOf(Note("hi")), public)
        // The external emit skips the private thread.
        assertEquals(listOf<Event>(), private)

        target.handle(object : ExternalEventWrapper<Note> {
            override val key = Note::class
            override suspend fun handle(event: Note) {
                handled += event
            }
        })
        target.eventBus.emit(Ping)
        target.eventBus.emit(Note("direct"))
        // Only the Note reached the wrapper, not the Ping, matching the wrapper's key.
        assertEquals(listOf(Note("direct")), handled)
    }

    @Test
    fun `a datacontainer starts at its source, applies transforms and watchers and writes through the source`() = runBlocking {
        // The source starts at 1 and receives the container's writes.
        val source = FlowResource(MutableStateFlow(1))
        val bonus = MutableStateFlow(10)
        val watched = CopyOnWriteArrayList<Int>()
        lateinit var container: Datacontainer<Int>
        val parent = scopeBuilder("parent") {
            // The container starts from the source value and adds the latest bonus through the
            // transform.
            val dc by datacontainer(source) {
                transform({ bonus }) { extra, value -> value + extra }
                watcher { watched += it }
            }
            container = dc
        }(emptyMap())
        // A child builder with this parent resolves the same container through the parent's
        // container builder.
        val inherited by ScopeBuilder("child", listOf(parent)).parent<Int>()
        assertSame(container, inherited)
        assertSame(container, parent.build().get(Int::class))
        // Right after creation the value is the source's 1. The transform then applies
        // asynchronously, giving 1 + 10 = 11.
        assertEquals(1, container.value)
        container.first { it == 11 }
        // update writes through the source, so 1 becomes 2, and with bonus 10 the container shows
        // 12.
        container.update { it + 1 }
        container.first { it == 12 }
        // The write landed in the source itself.
        assertEquals(2, source.value)
        bonus.value = 20
        // Raising bonus to 20 recomputes from the source's 2, giving 22.
        container.first { it == 22 }
        // The watchers saw each transformed value in order but not the initial 1.
        assertEquals(listOf(11, 12, 22), watched)
    }

    @Test
    fun `the schema lists the loaded scopes with their events, the consumed events and resources, as JSON`() {
        val holder = scopeHolder {
            consume(Note::class, "target")
            scopeEmbedded("target") {
                config { description { "notes" } }
                threads { scope -> recorder(CopyOnWriteArrayList()).let { thread -> scope.eventBus(Note::class) { thread } } }
            }
        }
        // Loading with a String registry records String as target's dependency.
        holder.findOrLoad("target", mapOf(String::class to { "" }))
        val schema = holder.generateStaticSchema()
        // Target is the only declared scope and it is loaded, so the static and active schemas are
        // equal.
        assertEquals(schema, holder.generateActiveSchema())
        // The schema survives a JSON round trip unchanged.
        assertEquals(schema, Json.decodeFromString<ScopeHolderMetadata>(Json.encodeToString(schema)))
        // The consume declaration appears as the class's simple name and its target list.
        assertEquals(listOf(ConsumedMetadata("Note", listOf("target"))), schema.consumed)
        assertEquals(listOf(ExternalDependencyMetadata("target", listOf("String"))), schema.dependencies)
        assertEquals("notes", schema.scopes.single().description)
        // One event entry, named after the Note class the thread was registered for.
        assertEquals(listOf("Note"), schema.scopes.single().events.map { it.name })
    }
}
