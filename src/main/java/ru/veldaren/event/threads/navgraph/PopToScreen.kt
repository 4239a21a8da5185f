/*
 * Strict event asking to pop back to a given screen, which may be null.
 */
package ru.veldaren.event.threads.navgraph

import ru.veldaren.event.threads.StrictEvent

open class PopToScreen(val screen: Screen?) : StrictEvent
