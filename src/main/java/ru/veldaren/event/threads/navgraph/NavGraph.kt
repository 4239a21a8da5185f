/*
 * Maps destination classes to screen factories; screenFor calls the matching factory on each
 * lookup, or returns null.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

class NavGraph<NAV : NavigationDestination>(
    val screens: Map<KClass<out NAV>, () -> Screen>
) {
    public fun screenFor(clazz: KClass<out NAV>): Screen? {
        return screens[clazz]?.invoke()
    }
}
