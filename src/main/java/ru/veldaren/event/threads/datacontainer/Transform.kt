package ru.veldaren.event.threads.datacontainer

import kotlinx.coroutines.flow.Flow

/** Combines the container's state with the values of [other] through [action] */
class Transform<O, T>(
    val other: () -> Flow<O>,
    val action: suspend (O, T) -> T,
) {
    /**
     * The value type is erased to Any? so that a list of Transform<*, T> can be destructured.
     */
    operator fun component1(): () -> Flow<Any?> = other

    @Suppress("UNCHECKED_CAST")
    operator fun component2(): suspend (Any?, T) -> T = action as suspend (Any?, T) -> T
}
