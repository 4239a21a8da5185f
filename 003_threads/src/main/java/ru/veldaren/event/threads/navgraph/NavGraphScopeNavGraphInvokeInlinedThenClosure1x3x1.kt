package ru.veldaren.event.threads.navgraph

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import ru.veldaren.event.threads.bus.Event
import ru.veldaren.event.threads.datacontainer.Datacontainer

class NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x1(
    private val datacontainer: Datacontainer<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>,
    private val navGraphDelegate: ReadOnlyProperty<Any?, *>
) : suspend (Event) -> Unit {
    override suspend fun invoke(event: Event) {
        datacontainer.update(NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x1x1(event, navGraphDelegate))
    }
}
