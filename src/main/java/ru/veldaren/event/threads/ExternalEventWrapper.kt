package ru.veldaren.event.threads

import kotlin.reflect.KClass

/** Handles the events of class [key] that reach a scope through [Scope.handle] */
interface ExternalEventWrapper<T : Event> {
    /**
     * Events that are not instances of key never reach handle.
     */
    val key: KClass<T>

    suspend fun handle(event: T)
}
