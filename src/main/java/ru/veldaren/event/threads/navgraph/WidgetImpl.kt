/*
 * Implements Widget by running the stored composable content inside a scope named after the
 * widget. That scope supplies a StateFlow whose current value becomes the content lambda's
 * receiver.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KProperty
import ru.veldaren.event.threads.Scope
import ru.veldaren.event.threads.localScope
import ru.veldaren.event.threads.scope
import ru.veldaren.event.threads.widget.Widget

internal class WidgetImpl<T : Any>(
    name: String?,
    private val property: KProperty<*>,
    private val content: @Composable T.(modifier: Modifier) -> Unit,
) : Widget {
    /**
     * Falls back to the delegated property's name when none was given; for example, a property
     * called profile with a null name yields profile.
     */
    override val name: String = name ?: property.name

    @Composable
    override fun Content(modifier: Modifier) {
        scope(name) {
            val currentScope: Scope = localScope.current
            // Looks up the data container registered in the current scope
            val datacontainer = currentScope.get(Any::class) ?: throw Exception("Container not registered")
            @Suppress("UNCHECKED_CAST")
            val data by (datacontainer as StateFlow<T>).collectAsState()
            content(data, modifier)
        }
    }
}
