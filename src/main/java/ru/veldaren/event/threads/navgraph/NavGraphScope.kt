/*
 * Declares a named embedded scope for a navigation graph whose destinations are of type PUSH. The
 * scope gets its own event bus on the main dispatcher, emits the first destination at start, and
 * passes a stack container and the lazily read graph to its threads.
 */
package ru.veldaren.event.threads.navgraph

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import ru.veldaren.event.threads.scopeholder.ScopeHolderBuilder

inline fun <reified PUSH : NavigationDestination> ScopeHolderBuilder.navGraph(
    name: String,
    first: PUSH,
    noinline builder: NavGraphBuilder<PUSH>.() -> Unit
) {
    // The PUSH class is registered under the same name as the embedded scope below.
    consume(PUSH::class, name)

    scopeEmbedded(name) {
        config {
            createEventBus {
                coroutineScope { CoroutineScope(Dispatchers.Main) }
            }
        }

        // Kept as a value so the navigation threads can read the graph lazily
        val navGraphDelegate = NavGraphScopeNavGraphInvokeInlinedResourceClosure1x1(
            NavGraphScopeNavGraphNavGraphClosure1x2(builder)
        )

        val screens by NavGraphScopeNavGraphInvokeInlinedObservableClosure1x1(NavGraphScopeNavGraphScreensClosure1x2)

        emitters {
            emitter {
                // flowOf emits only first and then completes, so the starting destination is sent
                // once.
                wrapFlow(flowOf(first))
            }
        }

        val stackDelegate = NavGraphScopeNavGraphInvokeInlinedDatacontainerClosure1x1(
            this,
            screens(buildMap(NavGraphScopeNavGraphInvokeInlinedInvokeDefaultClosure1x1))
        )

        threads(NavGraphScopeNavGraphClosure1x3(stackDelegate, navGraphDelegate))
    }
}
