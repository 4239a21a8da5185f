/*
 * Builds a two-screen desktop Compose app on a scope holder. The "main" scope holds a navigation
 * graph that starts at Home, with PopUp consumed for it. An embedded "buttons" scope turns the
 * clicks written to a shared flow into events. main loads "buttons" first, then opens a window
 * that provides the holder and a state saver to the composition and renders the "main" graph with
 * NavGraph.
 */
package ru.veldaren.event.threads.example

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.veldaren.event.threads.DefaultStateSaver
import ru.veldaren.event.threads.Event
import ru.veldaren.event.threads.LocalScopeHolder
import ru.veldaren.event.threads.LocalStateSaver
import ru.veldaren.event.threads.navgraph.NavGraph
import ru.veldaren.event.threads.navgraph.NavigationDestination
import ru.veldaren.event.threads.navgraph.PopUp
import ru.veldaren.event.threads.navgraph.navGraph
import ru.veldaren.event.threads.scopeholder.scopeHolder

sealed interface Destination : NavigationDestination

object Home : Destination

data class Details(val number: Int) : Destination {
    /**
     * The number is exposed under Int::class, which the Details binding requires and its content
     * reads back, so Details(42) shows "Details of 42".
     */
    override val params: Map<KClass<*>, () -> Any> = mapOf(Int::class to { number })
}

// The buttons write their events here; the "buttons" scope's emitter feeds them into the holder
private val clicks = MutableSharedFlow<Event>(extraBufferCapacity = 16)

fun main() {
    val holder = scopeHolder {
        consume(PopUp::class, "main")
        navGraph<Destination>("main", Home) {
            Home::class bind {
                key("home")
                // tryEmit never suspends inside a click handler; the extra buffer of 16 lets
                // bursts through while the collector catches up.
                content { _, _ -> Button(onClick = { clicks.tryEmit(Details(42)) }) { Text("Open details") } }
            }
            Details::class bind {
                key("details")
                require(Int::class)
                content { params, _ ->
                    Column {
                        Text("Details of ${params.getValue(Int::class)()}")
                        Button(onClick = { clicks.tryEmit(PopUp) }) { Text("Back") }
                    }
                }
            }
        }
        scopeEmbedded("buttons") { emitters { emitter { wrapFlow(clicks) } } }
    }
    // Loaded before the window opens because a shared flow without replay discards values emitted
    // while nothing collects it.
    holder.findOrLoad("buttons")
    application {
        Window(onCloseRequest = ::exitApplication, title = "event-threads example") {
            CompositionLocalProvider(LocalScopeHolder provides holder, LocalStateSaver provides DefaultStateSaver()) {
                MaterialTheme { NavGraph("main", holder) }
            }
        }
    }
}
