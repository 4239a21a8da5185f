package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

// Default parameter block: adds nothing.
object NavGraphScopeNavGraphInvokeInlinedInvokeDefaultClosure1x1 : (Map<KClass<*>, () -> Any>) -> Unit {
    override fun invoke(map: Map<KClass<*>, () -> Any>) {
    }
}
