/*
 * Supplies a fixed event description string whenever invoked as a function.
 */
package ru.veldaren.event.threads.navgraph

object NavGraphScopeNavGraphClosure1x3x1x1 : () -> String {
    override fun invoke(): String = "Event for navigation to next screen"
}
