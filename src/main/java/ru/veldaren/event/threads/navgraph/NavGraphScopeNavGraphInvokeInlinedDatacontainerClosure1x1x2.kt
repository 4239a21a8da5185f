package ru.veldaren.event.threads.navgraph

// Passes the new state to every watcher.
class NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1x2(
    private val watchers: List<(Any?) -> Unit>,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(state: Any?) {
        // Watchers run in list order; if one throws, the rest are skipped.
        watchers.forEach { watcher -> watcher(state) }
    }
}
