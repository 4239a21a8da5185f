package ru.veldaren.event.threads.navgraph

// Forwards both arguments to the wrapped action.
class NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1x1(
    private val action: suspend (Any?, Any?) -> Any?,
) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(receiver: Any?, event: Any?): Any? {
        return action(receiver, event)
    }
}
