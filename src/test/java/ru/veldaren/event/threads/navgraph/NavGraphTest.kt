/*
 * Tests a navigation graph declared inside a scope holder. Destinations are bound to screens that
 * have keys, required params and widgets, and events from the embedded "ui" scope push and pop
 * those screens. Compose runs with no renderer: a Recomposer and a no-op applier work on a
 * single-thread dispatcher, which is also installed as Main. Composables record what they drew in
 * [rendered]. The stack is read from the "main" scope's List value.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.veldaren.event.threads.DefaultStateSaver
import ru.veldaren.event.threads.Event
import ru.veldaren.event.threads.LocalScopeHolder
import ru.veldaren.event.threads.LocalStateSaver
import ru.veldaren.event.threads.datacontainer.datacontainer
import ru.veldaren.event.threads.resources.FlowResource
import ru.veldaren.event.threads.scopeholder.ScopeHolder
import ru.veldaren.event.threads.scopeholder.scopeHolder
import ru.veldaren.event.threads.widget.Widget
import ru.veldaren.event.threads.widget.createWidget

class NavGraphTest {
    sealed interface Dest : NavigationDestination
    object Home : Dest
    data class Details(val id: Int) : Dest {
        /**
         * Details passes its id as the Int param its screen requires.
         */
        override val params: Map<kotlin.reflect.KClass<*>, () -> Any> = mapOf(Int::class to { id })
    }
    object Third : Dest
    object WithoutId : Dest
    /**
     * Left unbound in the graph, so emitting it finds no screen.
     */
    object Unbound : Dest

    /**
     * One thread serves as Main and runs the recomposer; tearDown closes it.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Composables append on the main thread while the test thread reads, hence a copy-on-write
     * list.
     */
    private val rendered = CopyOnWriteArrayList<String>()
    /**
     * An emit with no collector is dropped, so tests wait for a subscriber (startUi) before
     * sending.
     */
    private val events = MutableSharedFlow<Event>(extraBufferCapacity = 16)
    /**
     * Starts at 5, the value every widget below first renders.
     */
    private val counter = FlowResource(MutableStateFlow(5))

    private val holder = scopeHolder {
        // The "main" scope takes both pop events from the bus.
        consume(PopToScreen::class, "main")
        consume(PopUp::class, "main")
        // Home, the start destination, is the first stack entry.
        navGraph<Dest>("main", Home) {
            Home::class bind { key("home"); content { _, _ -> rendered += "home" } }
            Details::class bind {
                key { "details" }
                require(Int::class)
                // Renders the Int held by the "counter" scope, so "widget 5" follows the details
                // line.
                registerWidget("counter") { value: Int, _ -> rendered += "widget $value" }
                content { params, widgets ->
                    rendered += "details ${params.getValue(Int::class)()}"
                    widgets.getValue("counter")(Modifier)
                }
            }
            Third::class bind { key("third") }
            // The requirement is declared with a block form; because WithoutId passes no Int,
            // pushing it fails.
            WithoutId::class bind { require { Int::class() } }
        }
        // The "ui" scope collects [events] only once it is loaded.
        scopeEmbedded("ui") { emitters { emitter { wrapFlow(events) } } }
        scopeEmbedded("counter") {
            val dc by datacontainer(counter) {}
            dc
        }
    }

    init {
        // Set at construction, so Dispatchers.Main is this thread in every test, even ones that
        // never compose.
        Dispatchers.setMain(main)
    }

    @After
    fun tearDown() {
        Dispatchers.resetMain()
        main.close()
    }

    /**
     * Builds no tree, because composables report through [rendered] instead.
     */
    private class UnitApplier : AbstractApplier<Unit>(Unit) {
        override fun insertTopDown(index: Int, instance: Unit) = Unit
        override fun insertBottomUp(index: Int, instance: Unit) = Unit
        override fun remove(index: Int, count: Int) = Unit
        override fun move(from: Int, to: Int, count: Int) = Unit
        override fun onClear() = Unit
    }

    // Runs the content in a composition without a renderer, on the Main dispatcher, until [block] ends
    private fun compose(content: @Composable () -> Unit, block: suspend () -> Unit) = runBlocking {
        val clock = object : MonotonicFrameClock {
            // Runs each frame immediately, so recomposition never waits for a display frame.
            override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = onFrame(System.nanoTime())
        }
        val scope = CoroutineScope(main + clock)
        // Writes made outside composition, such as flipping show in a test body, would otherwise
        // not reach the recomposer.
        val handle = Snapshot.registerGlobalWriteObserver { scope.launch { Snapshot.sendApplyNotifications() } }
        val recomposer = Recomposer(scope.coroutineContext)
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        val composition = Composition(UnitApplier(), recomposer)
        withContext(main) { composition.setContent(content) }
        try {
            block()
        } finally {
            // Disposed first, on main, so leaving composables run their disposal effects before
            // the recomposer is cancelled.
            withContext(main) { composition.dispose() }
            handle.dispose()
            recomposer.cancel()
            scope.cancel()
        }
    }

    /**
     * Polls every 10 ms and throws a timeout after five seconds.
     */
    private suspend fun waitFor(condition: () -> Boolean) = withTimeout(5000) { while (!condition()) delay(10) }

    private suspend fun startUi() {
        holder.findOrLoad("ui")
        waitFor { events.subscriptionCount.value > 0 }
    }

    @Suppress("UNCHECKED_CAST")
    private fun stack(holder: ScopeHolder) = (holder.findOrLoad("main").get(List::class)!!.value as List<Pair<Screen, *>>).map { it.first.key }

    /**
     * A key-only screen, used as the target of PopToScreen.
     */
    private fun screen(key: String) = ScreenBuilder().apply { key(key) }()

    @Test
    fun `the graph starts at the first screen and pushes a destination with its params and widgets`() = compose({
        CompositionLocalProvider(LocalScopeHolder provides holder) { NavGraph("main") }
    }) {
        waitFor { rendered == listOf("home") }
        startUi()
        events.emit(Details(7))
        // Details' content records its param, then calls its widget, so the widget's line comes
        // last.
        waitFor { rendered.takeLast(2) == listOf("details 7", "widget 5") }
        assertEquals(listOf("home", "details"), stack(holder))
    }

    @Test
    fun `a destination without a required param or without a screen fails`() = runBlocking {
        val bus = holder.findOrLoad("main").eventBus
        waitFor { stack(holder) == listOf("home") }
        // A missing required param throws IllegalArgumentException, and a destination without a
        // screen throws IllegalStateException.
        assertTrue(runCatching { bus.emit(WithoutId) }.exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { bus.emit(Unbound) }.exceptionOrNull() is IllegalStateException)
        // Neither failure left anything on the stack.
        assertEquals(listOf("home"), stack(holder))
    }

    @Test
    fun `PopUp keeps the root, PopToScreen trims back to its screen and leaves an absent one alone`() = runBlocking {
        val bus = holder.findOrLoad("main").eventBus
        startUi()
        // Events are handled in order, so the push after a PopUp at the root shows that the root stayed
        suspend fun send(event: Event, expected: List<String>) {
            events.emit(event)
            waitFor { stack(holder) == expected }
        }
        send(PopUp, listOf("home"))
        send(Details(1), listOf("home", "details"))
        send(Third, listOf("home", "details", "third"))
        // A target not on the stack leaves the stack unchanged.
        send(PopToScreen(screen("nowhere")), listOf("home", "details", "third"))
        send(PopToScreen(screen("details")), listOf("home", "details"))
        // A null target trims back to the root.
        send(PopToScreen(null), listOf("home"))
        // Two pushes handled back to back on the bus's thread both land on the stack
        withContext(Dispatchers.Main) {
            bus.emit(Details(2))
            bus.emit(Third)
        }
        waitFor { stack(holder) == listOf("home", "details", "third") }
    }

    @Test
    fun `a screen builds from its key, requirements, widgets and content`() {
        val widget = object : Widget {
            override val name = "plain"

            @Composable
            override fun Content(modifier: Modifier) {
                rendered += "plain"
            }
        }
        val screen = ScreenBuilder().apply {
            key("built")
            require(listOf(Int::class, String::class))
            registerWidget { widget }
            registerWidget("scoped") { _: Modifier -> rendered += "scoped" }
            content { _, widgets -> widgets.values.forEach { it(Modifier) } }
        }()
        assertEquals("built", screen.key)
        // Every required class must be present in the params; one missing class throws.
        assertThrows(IllegalArgumentException::class.java) { screen.checkParams(mapOf(Int::class to { 1 })) }
        screen.checkParams(mapOf(Int::class to { 1 }, String::class to { "" }))
        // The "scoped" widget needs a scope with that name in the provided holder.
        compose({ CompositionLocalProvider(LocalScopeHolder provides scopeHolder { scopeEmbedded("scoped") {} }) { screen.renderWith { emptyMap() } } }) {
            waitFor { rendered.toSet() == setOf("plain", "scoped") }
        }
    }

    @Test
    fun `widgets read their scope's container and a savable one saves its last state when it leaves`() {
        val saver = DefaultStateSaver()
        var show by mutableStateOf(true)
        val created = createWidget<Int>("counter") { value, _ -> rendered += "created $value" }
        // The delegated form reads the same "counter" value as createWidget.
        val delegated by widget<Int>("counter") { value, _ -> rendered += "delegated $value" }
        compose({
            CompositionLocalProvider(LocalScopeHolder provides holder, LocalStateSaver provides saver) {
                if (show) {
                    created(Modifier)
                    delegated(Modifier)
                    ru.veldaren.event.threads.scope("counter") {
                        // The savable widget reads the Int of the enclosing "counter" scope.
                        ru.veldaren.event.threads.widget.widget(Int::class, isSavable = true) { rendered += "savable $it" }
                    }
                }
            }
        }) {
            waitFor { rendered.containsAll(listOf("created 5", "delegated 5", "savable 5")) }
            val scope = holder.findOrLoad("counter")
            // Updating the scope's Int to 6 recomposes the savable widget.
            scope.get(Int::class)!!.update { 6 }
            waitFor { rendered.contains("savable 6") }
            // Removing the widgets from composition makes the savable one store 6 in [saver].
            show = false
            waitFor { saver.load(Int::class) == 6 }
            assertEquals(6, saver.getSavedParams().getValue(Int::class)())
            // Once no composable uses "counter", it leaves the active metadata.
            waitFor { "counter" !in holder.activeMetadata }
            // Loading it again then builds a new scope instance.
            assertNotSame(scope, holder.findOrLoad("counter"))
        }
    }
}
