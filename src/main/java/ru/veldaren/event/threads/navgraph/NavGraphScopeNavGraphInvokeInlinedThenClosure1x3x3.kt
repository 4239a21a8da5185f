package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

import ru.veldaren.event.threads.datacontainer.Datacontainer

// Trims the navigation stack back to the screen requested by a PopToScreen event.
class NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x3(
    private val datacontainer: Datacontainer<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>,
) : suspend (PopToScreen) -> Unit {
    /**
     * With keys [a, b, c, b, d] and target b, the stack becomes [a, b, c, b], keeping the last
     * match.
     */
    override suspend fun invoke(event: PopToScreen) {
        datacontainer.update { stack ->
            val target = event.screen

            // An empty stack also stays empty here.
            if (target == null) {
                // No target: drop the top screen, but never the last one.
                if (stack.size > 1) {
                    stack.dropLast(1)
                } else {
                    stack
                }
            } else if (stack.none { it.first.key == target.key }) {
                // An unknown target leaves the stack unchanged.
                stack
            } else {
                val index = stack.indexOfLast { it.first.key == target.key }
                if (index >= 0) {
                    stack.take(index + 1)
                } else {
                    emptyList()
                }
            }
        }
    }
}
