/*
 * A source of a value, obtained by invoking it.
 */
package ru.veldaren.event.threads.resources

fun interface Resource<out T> {
    operator fun invoke(): T
}
