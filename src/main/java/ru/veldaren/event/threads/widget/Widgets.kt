/*
 * Renders a value of a given class, taken from a flow that localScope holds under that class and
 * collected as Compose state so the content recomposes on each emission. createWidget wraps this
 * in an anonymous Widget that runs inside scope under its name.
 */
package ru.veldaren.event.threads.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import ru.veldaren.event.threads.localScope
import ru.veldaren.event.threads.LocalStateSaver
import ru.veldaren.event.threads.scope
import kotlin.reflect.KClass

public inline fun <reified T : Any> createWidget(
    name: String,
    crossinline block: @Composable (T, Modifier) -> Unit,
): Widget {
    return object : Widget {
        override val name: String = name

        @Composable
        override fun Content(modifier: Modifier) {
            scope(name, null, null) {
                // T::class resolves only because T is reified in this inline function.
                widget(T::class) { block(it, modifier) }
            }
        }
    }
}

@Composable
public fun <T : Any> widget(
    clazz: KClass<T>,
    isSavable: Boolean = false,
    content: @Composable (T) -> Unit,
) {
    // A missing entry for clazz throws and fails the composition.
    val state by localScope.current.get(clazz)?.collectAsState()
        ?: error("Container with name: ${clazz.simpleName} was missing.")

    if (isSavable) {
        val saver = LocalStateSaver.current
        // Persist the latest value when the widget leaves the composition
        DisposableEffect(Unit) {
            // state goes through its delegate when onDispose runs, so it reads the value current
            // at disposal.
            onDispose { saver.save(clazz, state) }
        }
    }

    content.invoke(state)
}
