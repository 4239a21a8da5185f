package ru.veldaren.event.threads.navgraph

import ru.veldaren.event.threads.bus.StrictEvent

open class PopToScreen(
    val screen: Screen?
) : StrictEvent
