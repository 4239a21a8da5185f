package ru.veldaren.event.threads.navgraph

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import ru.veldaren.event.threads.datacontainer.Datacontainer

/**
 * This wraps the stack list with no separate object wherever the compiler can unbox it.
 */
@JvmInline
value class NavigationStack(val stack: List<Pair<Screen, Map<KClass<*>, () -> Any>>>)

// Reads the stack container from its delegate, which registers it in the scope on first read
fun <T> navGraphStack(delegate: ReadOnlyProperty<Any?, Datacontainer<T>>): Datacontainer<T> {
    val stack by delegate
    return stack
}
