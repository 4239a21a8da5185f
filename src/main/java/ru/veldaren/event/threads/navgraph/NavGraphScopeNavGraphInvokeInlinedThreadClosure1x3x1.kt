/*
 * Returns the same captured EventThread, of any event type, on every call.
 */
package ru.veldaren.event.threads.navgraph

import ru.veldaren.event.threads.EventThread

class NavGraphScopeNavGraphInvokeInlinedThreadClosure1x3x1(
    private val thread: EventThread<*>,
) : () -> EventThread<*> {
    override fun invoke(): EventThread<*> = thread
}
