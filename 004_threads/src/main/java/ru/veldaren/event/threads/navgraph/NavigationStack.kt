package ru.veldaren.event.threads.navgraph

import kotlin.reflect.KClass

@JvmInline
value class NavigationStack(val stack: List<Pair<Screen, Map<KClass<*>, () -> Any>>>)
