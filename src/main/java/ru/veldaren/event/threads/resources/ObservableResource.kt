/*
 * A resource that is also a StateFlow; invoking it returns the current value.
 */
package ru.veldaren.event.threads.resources

import kotlinx.coroutines.flow.StateFlow

interface ObservableResource<T> : Resource<T>, StateFlow<T> {
    suspend fun update(block: (T) -> T)

    override fun invoke(): T = value
}
