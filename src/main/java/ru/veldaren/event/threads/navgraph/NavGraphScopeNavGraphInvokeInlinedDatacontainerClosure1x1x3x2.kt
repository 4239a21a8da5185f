package ru.veldaren.event.threads.navgraph

// Ignores the old value and yields the captured one.
class NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1x3x2(
    private val value: Any?,
) : (Any) -> Any? {
    /**
     * Every call returns the same captured instance, including null.
     */
    override fun invoke(it: Any): Any? = value
}
