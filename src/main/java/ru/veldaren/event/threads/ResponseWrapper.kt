/*
 * A response whose value is obtained by suspending in unwrap.
 */
package ru.veldaren.event.threads

interface ResponseWrapper<T> {
    suspend fun unwrap(): T
}
