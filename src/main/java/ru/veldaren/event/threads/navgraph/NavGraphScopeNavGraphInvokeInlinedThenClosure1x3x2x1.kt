/*
 * Ignores its argument and always returns the result it was given.
 */
package ru.veldaren.event.threads.navgraph

class NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x2x1(private val result: Any) : Function1<Any, Any> {
    override fun invoke(it: Any): Any = result
}
