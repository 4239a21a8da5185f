/*
 * Kinds of event thread actions; modification is the only kind defined.
 */
package ru.veldaren.event.threads

enum class EventType {
    modification
}
