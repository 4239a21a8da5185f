/*
 * Each invocation builds a navigation graph from the configuration lambda and wraps it in a
 * ValueResource. The parameter map is ignored.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass
import ru.veldaren.event.threads.resources.Resource
import ru.veldaren.event.threads.resources.ValueResource

class NavGraphScopeNavGraphNavGraphClosure1x2<NAV : NavigationDestination>(private val configure: NavGraphBuilder<NAV>.() -> Unit) :
    (Map<KClass<*>, () -> Any>) -> Resource<NavGraph<NAV>> {
    override fun invoke(params: Map<KClass<*>, () -> Any>): Resource<NavGraph<NAV>> {
        // configure runs on a fresh builder before the builder is invoked, so every call produces
        // a separately built graph.
        val navGraph = NavGraphBuilder<NAV>().apply {
            configure(this)
        }.invoke()
        return ValueResource(navGraph)
    }
}
