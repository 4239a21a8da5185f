/*
 * Passes each state to every watcher in list order; an exception in one skips the rest.
 */
package ru.veldaren.event.threads.navgraph

class NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1x1<State : Any>(private val watchers: List<(State) -> Unit>): suspend (State) -> Unit {

    override suspend operator fun invoke(state: State) {
        watchers.forEach {
            it(state)
        }
    }

}
