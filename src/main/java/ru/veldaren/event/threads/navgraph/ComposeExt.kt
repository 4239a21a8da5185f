/*
 * Draws a named navigation graph: it finds or loads the graph's scope, resolves a back-stack
 * container, collects it as Compose state and renders only the last screen.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import ru.veldaren.event.threads.LocalScopeHolder
import ru.veldaren.event.threads.Scope
import ru.veldaren.event.threads.scopeholder.ScopeHolder
import ru.veldaren.event.threads.datacontainer.Datacontainer
import kotlin.reflect.KClass

@Composable
public fun NavGraph(graphName: String, holder: ScopeHolder? = null) {
    // An explicit holder overrides the one from the composition local.
    val scopeHolder = holder ?: LocalScopeHolder.current
    val navigation: Scope = scopeHolder.findOrLoad(graphName)
    val navigationList: Datacontainer<List<Pair<Screen, Map<KClass<out Any>, () -> Any>>>> =
        navigation.resolveOrThrow<List<Pair<Screen, Map<KClass<out Any>, () -> Any>>>>()
    // Each emitted list triggers recomposition, and an empty list draws nothing.
    val screen: List<Pair<Screen, Map<KClass<out Any>, () -> Any>>> by navigationList.collectAsState()

    // Only the top of the back stack is rendered
    screen.lastOrNull()?.let { (current, params) ->
        val composeParams = remember(params) {
            { params }
        }
        // Keying remember on params keeps one lambda instance while the map stays equal.
        current.renderWith(composeParams)
    }
}
