/*
 * A resource that returns the same fixed value on every invoke.
 */
package ru.veldaren.event.threads.resources

class ValueResource<T>(private val value: T) : Resource<T> {
    override fun invoke(): T = value
}
