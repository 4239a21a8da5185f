/*
 * A read-only property delegate that turns the property it is attached to into a WidgetImpl
 * holding the given optional name and composable content.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ScreenWidgetClosure<T : Any, V>(
    private val name: String?,
    private val content: @Composable T.(modifier: Modifier) -> Unit,
) : ReadOnlyProperty<Any?, WidgetImpl<T>> {
    /**
     * A new WidgetImpl is built on every read, so repeated reads return separate instances.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): WidgetImpl<T> {
        return WidgetImpl(name, property, content)
    }
}
