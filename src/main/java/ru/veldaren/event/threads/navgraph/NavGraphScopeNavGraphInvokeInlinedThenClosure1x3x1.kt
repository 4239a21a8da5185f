/*
 * Handles a navigation event by resolving the graph for each event, creating the screen registered
 * for the event's class, checking the event's params against it, and appending the screen and
 * those params to the stack.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass
import kotlin.properties.ReadOnlyProperty
import ru.veldaren.event.threads.Event
import ru.veldaren.event.threads.datacontainer.Datacontainer
import ru.veldaren.event.threads.resources.Resource

// Pushes the screen registered for the received destination onto the stack
class NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x1(
    private val datacontainer: Datacontainer<List<Pair<Screen, Map<KClass<out Any>, () -> Any>>>>,
    navGraphDelegate: ReadOnlyProperty<Any?, (Map<KClass<out Any>, () -> Any>) -> Resource<NavGraph<*>>>
) : suspend (Event) -> Unit {

    private val navGraph by navGraphDelegate

    /**
     * Any event that is not a NavigationDestination throws ClassCastException, and a destination
     * class with no registered screen reaches error, which throws IllegalStateException.
     */
    override suspend operator fun invoke(it: Event) {
        (it as NavigationDestination).let { event ->
            navGraph(buildMap(NavGraphScopeNavGraphInvokeLambdaInlinedInvokeDefaultClosure1x3x1x1))().screens[event::class]?.invoke()?.apply {
                checkParams(event.params)
            }?.also { screen ->
                datacontainer.update { stack -> stack + (screen to event.params) }
            } ?: error("Missing screen: ${it}")
        }
    }

}
