package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

public class NavGraph<NAV : NavigationDestination> internal constructor(
    private val screens: Map<KClass<out NAV>, () -> Screen>
) {
    public fun screenFor(clazz: KClass<out NAV>): Screen? {
        return screens[clazz]?.invoke()
    }
}
