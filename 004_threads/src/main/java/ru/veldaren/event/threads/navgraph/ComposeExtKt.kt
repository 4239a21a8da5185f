@file:JvmName("ComposeExtKt")

package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import kotlin.reflect.KClass
import ru.veldaren.event.threads.LocalScopeHolder
import ru.veldaren.event.threads.datacontainer.Datacontainer
import ru.veldaren.event.threads.scopeholder.ScopeHolder

@Composable
fun NavGraph(
    graphName: String,
    holder: ScopeHolder? = null
) {
    val navigation = (holder ?: LocalScopeHolder.current).findOrLoad(graphName)
    val datacontainer =
        navigation.get(List::class) as Datacontainer<List<Pair<Screen, Map<KClass<out Any>, () -> Any>>>>?
            ?: throw Exception("Container not registered")
    val screen by datacontainer.collectAsState()
    val last = screen.lastOrNull()
    if (last != null) {
        val (current, params) = last
        current.renderWith { params }
    }
}
