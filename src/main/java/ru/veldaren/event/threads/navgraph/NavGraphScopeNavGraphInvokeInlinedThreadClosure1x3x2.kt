/*
 * Returns the captured PopUp EventThread on every call; it holds no other state.
 */
package ru.veldaren.event.threads.navgraph

import ru.veldaren.event.threads.EventThread

class NavGraphScopeNavGraphInvokeInlinedThreadClosure1x3x2(
    private val thread: EventThread<PopUp>,
) : () -> EventThread<PopUp> {
    override fun invoke(): EventThread<PopUp> = thread
}
