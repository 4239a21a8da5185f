/*
 * Holds one shared composable lambda that receives a map of class-keyed factories and a widget
 * map, and draws nothing.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import ru.veldaren.event.threads.widget.Widget
import kotlin.reflect.KClass

internal object ComposableSingletons {

    internal object ScreenKt {
        // Empty default content for a screen
        internal val screenLambda: @Composable Map<KClass<out Any>, () -> Any>.(Map<String, Widget>) -> Unit =
            {
            }
    }
}
