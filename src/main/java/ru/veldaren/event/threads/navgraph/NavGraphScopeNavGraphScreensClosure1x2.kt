/*
 * Supplies the initial screen stack as a FlowResource over an empty list of screen and
 * parameter-map pairs. The incoming parameters are ignored.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import ru.veldaren.event.threads.resources.FlowResource
import ru.veldaren.event.threads.resources.ObservableResource

object NavGraphScopeNavGraphScreensClosure1x2 :
    (Map<KClass<*>, () -> Any>) -> ObservableResource<List<Pair<Screen, Map<KClass<*>, () -> Any>>>> {

    override fun invoke(params: Map<KClass<*>, () -> Any>): ObservableResource<List<Pair<Screen, Map<KClass<*>, () -> Any>>>> {
        // A new MutableStateFlow is created on each call, so separate calls share no state.
        return FlowResource(
            MutableStateFlow(emptyList())
        )
    }
}
