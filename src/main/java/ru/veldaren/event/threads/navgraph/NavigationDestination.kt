/*
 * Navigation target event whose parameter factories, keyed by class, default to an empty map.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass
import ru.veldaren.event.threads.ExtendableEvent

interface NavigationDestination : ExtendableEvent {

    val params: Map<KClass<*>, () -> Any>
        get() = emptyMap()
}
