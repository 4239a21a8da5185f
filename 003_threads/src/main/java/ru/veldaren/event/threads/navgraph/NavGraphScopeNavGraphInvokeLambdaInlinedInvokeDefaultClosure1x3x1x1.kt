package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

object NavGraphScopeNavGraphInvokeLambdaInlinedInvokeDefaultClosure1x3x1x1 : (Map<KClass<*>, () -> Any>) -> Unit {
    override fun invoke(map: Map<KClass<*>, () -> Any>) {
        // Default: nothing to add.
    }
}
