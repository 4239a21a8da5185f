/*
 * Supplier function that returns the same captured event thread on every call.
 */
package ru.veldaren.event.threads

internal class EventBusExternalEventThreadClosure1x1x1(private val thread: EventThread<*>) : () -> EventThread<*> {
    override fun invoke(): EventThread<*> {
        return thread
    }
}
