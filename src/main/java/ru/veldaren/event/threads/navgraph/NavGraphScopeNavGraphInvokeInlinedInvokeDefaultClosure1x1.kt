/*
 * Parameter block that receives the map of parameter factories and does nothing with it.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

/** Пустой блок параметров по умолчанию **/
object NavGraphScopeNavGraphInvokeInlinedInvokeDefaultClosure1x1 : (Map<KClass<*>, () -> Any>) -> Unit {
    override fun invoke(params: Map<KClass<*>, () -> Any>) {
    }
}
