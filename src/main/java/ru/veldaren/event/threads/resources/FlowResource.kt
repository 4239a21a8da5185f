/*
 * Observable resource backed by a MutableStateFlow, with reads delegated to it. update goes
 * through MutableStateFlow.update, which retries the block until its compare-and-set succeeds.
 */
package ru.veldaren.event.threads.resources

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class FlowResource<T>(private val flow: MutableStateFlow<T>) : ObservableResource<T>, StateFlow<T> by flow {
    override suspend fun update(block: (T) -> T) {
        flow.update(block)
    }
}
