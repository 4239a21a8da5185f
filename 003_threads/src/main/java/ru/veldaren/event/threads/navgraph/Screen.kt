package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.StateFlow
import ru.veldaren.event.threads.localScope
import ru.veldaren.event.threads.scope
import ru.veldaren.event.threads.widget.Widget

inline fun <reified T> widget(
    name: String? = null,
    crossinline content: @Composable (st: T, m: Modifier) -> Unit,
) = object : ReadOnlyProperty<Any?, Widget> {
    override fun getValue(thisRef: Any?, property: KProperty<*>) = object : Widget {
        // Falls back to the delegated property's name when no explicit name is given
        override val name = name ?: property.name

        @Composable
        override fun Content(modifier: Modifier) {
            scope(name ?: property.name) {
                val dc: StateFlow<T> by localScope.current
                val state by dc.collectAsState()

                content(state, modifier)
            }
        }
    }
}
