package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass
import ru.veldaren.event.threads.resources.Resource
import ru.veldaren.event.threads.resources.ValueResource

class NavGraphScopeNavGraphNavGraphClosure1x2(
    private val block: (NavGraphBuilder.() -> Unit)
) : (Map<KClass<*>, () -> Any>) -> Resource<Map<KClass<*>, () -> Any>> {
    override fun invoke(it: Map<KClass<*>, () -> Any>): Resource<Map<KClass<*>, () -> Any>> {
        val builder = NavGraphBuilder()
        block(builder)
        return ValueResource(builder())
    }
}
