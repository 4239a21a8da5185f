/*
 * Producer contract; out variance lets Builder<Sub> serve as Builder<Super>.
 */
package ru.veldaren.event.threads.utils

interface Builder<out T> {
    fun build(): T
}
