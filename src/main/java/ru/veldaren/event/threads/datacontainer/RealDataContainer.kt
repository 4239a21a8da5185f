/*
 * Base container that exposes a given StateFlow by delegating all StateFlow members to it.
 */
package ru.veldaren.event.threads.datacontainer

import kotlinx.coroutines.flow.StateFlow

abstract class RealDataContainer<T>(flow: StateFlow<T>) : Datacontainer<T>, StateFlow<T> by flow
