/*
 * Builds named widgets that render state collected from a scoped StateFlow, and screens pairing
 * required param classes with widgets and composable content. checkParams rejects params lacking a
 * required class; renderWith passes the supplied params and the widget map to content.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.StateFlow
import ru.veldaren.event.threads.localScope
import ru.veldaren.event.threads.scope
import ru.veldaren.event.threads.widget.Widget

inline fun <reified T> widget(
    name: String? = null,
    crossinline content: @Composable (state: T, modifier: Modifier) -> Unit,
) = object : ReadOnlyProperty<Any?, Widget> {
    // getValue runs on every property read, so each access returns a new Widget.
    override fun getValue(thisRef: Any?, property: KProperty<*>) = object : Widget {
        // Falls back to the delegated property's name when no explicit name is given
        override val name = name ?: property.name

        @Composable
        override fun Content(modifier: Modifier) {
            // Same fallback as the name field, so the scope is keyed by the widget's name.
            scope(name ?: property.name) {
                val dc: StateFlow<T> by localScope.current
                val state by dc.collectAsState()

                content(state, modifier)
            }
        }
    }
}

class Screen(
    private val required: List<KClass<*>>,
    private val widgets: Map<String, Widget>,
    private val content: @Composable (Map<KClass<*>, () -> Any>, Map<String, Widget>) -> Unit =
        ComposableSingletons.ScreenKt.screenLambda,
    val key: String,
) {
    // A destination must carry every param that the screen requires
    fun checkParams(params: Map<KClass<*>, () -> Any>) {
        // require throws IllegalArgumentException at the first missing class.
        required.forEach { require(it in params) { "Missing param ${it.simpleName} for screen $key" } }
    }

    @Composable
    fun renderWith(params: () -> Map<KClass<*>, () -> Any>) {
        // The params supplier is called each time this composes.
        content(params(), widgets)
    }
}
