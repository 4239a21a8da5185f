/*
 * A stateless singleton callable that takes a map of class-keyed factories and never reads or
 * calls any of them.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

object NavGraphScopeNavGraphInvokeLambdaInlinedInvokeDefaultClosure1x3x1x1: (Map<KClass<out Any>, () -> Any>) -> Unit {

    // Default configuration that registers nothing
    override operator fun invoke(map: Map<KClass<out Any>, () -> Any>) {
    }

}
