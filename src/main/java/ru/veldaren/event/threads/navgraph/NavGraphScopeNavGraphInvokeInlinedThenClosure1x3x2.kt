package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass
import ru.veldaren.event.threads.datacontainer.Datacontainer

/**
 * The list's last entry is the top screen, paired with factories keyed by class.
 */
class NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x2(
    private val datacontainer: Datacontainer<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>
) : suspend (PopUp) -> Unit {
    /**
     * The PopUp's contents are never read; only its arrival triggers a pop.
     */
    override suspend fun invoke(event: PopUp) {
        // Drops the top screen but always keeps the last one
        datacontainer.update { stack ->
            if (stack.size > 1) stack.dropLast(1) else stack
        }
    }
}
