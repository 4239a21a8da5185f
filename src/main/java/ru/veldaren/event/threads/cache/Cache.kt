/*
 * Contract for loading and storing a single value of type T.
 */
package ru.veldaren.event.threads.cache

interface Cache<T> {
    fun load(): T
    fun write(obj: T)
}
