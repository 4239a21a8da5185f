/*
 * Collects screens keyed by destination class into a NavGraph; bind builds each screen from a
 * ScreenBuilder block, then registers it.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

public class NavGraphBuilder<NAV : NavigationDestination> {
    private val screens = mutableMapOf<KClass<out NAV>, () -> Screen>()

    public fun addScreen(event: KClass<out NAV>, screen: Screen) {
        // A repeated class replaces the earlier screen, and the stored factory returns this same
        // instance on every call.
        screens[event] = { screen }
    }

    public inline infix fun <reified T : NAV> KClass<T>.bind(builder: ScreenBuilder.() -> Unit) {
        val scopeDestinationBuilder = ScreenBuilder()
        scopeDestinationBuilder.builder()
        val screen = scopeDestinationBuilder.invoke()
        this@NavGraphBuilder.addScreen(
            T::class,
            screen
        )
    }

    public operator fun invoke(): NavGraph<NAV> {
        return NavGraph(screens)
    }
}
