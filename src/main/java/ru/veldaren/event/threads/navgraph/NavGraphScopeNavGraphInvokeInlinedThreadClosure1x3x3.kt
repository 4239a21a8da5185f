/*
 * Returns the captured PopToScreen EventThread on every call, as a function that takes no
 * arguments.
 */
package ru.veldaren.event.threads.navgraph

import ru.veldaren.event.threads.EventThread

class NavGraphScopeNavGraphInvokeInlinedThreadClosure1x3x3(
    private val thread: EventThread<PopToScreen>,
) : () -> EventThread<PopToScreen> {
    override fun invoke(): EventThread<PopToScreen> = thread
}
