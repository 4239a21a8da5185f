package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass
import ru.veldaren.event.threads.resources.Resource
import ru.veldaren.event.threads.resources.ValueResource

class NavGraphScopeNavGraphNavGraphClosure1x2(private val configure: NavGraphBuilder<*>.() -> Unit) :
    (Map<KClass<*>, () -> Any>) -> Resource<*> {
    override fun invoke(params: Map<KClass<*>, () -> Any>): Resource<*> {
        val navGraph = NavGraphBuilder<Unit>().apply {
            configure(this)
        }.invoke()
        return ValueResource(navGraph)
    }
}
