/*
 * Visibility of an event thread: external emits reach only public threads.
 */
package ru.veldaren.event.threads

enum class Privacy {
    public,
    private
}
