/*
 * A StateFlow whose value can also be changed through a suspending update.
 */
package ru.veldaren.event.threads.datacontainer

import kotlinx.coroutines.flow.StateFlow

interface Datacontainer<T> : StateFlow<T> {
    suspend fun update(block: (T) -> T)
}
