package ru.veldaren.event.threads.navgraph

import kotlin.properties.ReadOnlyProperty
import ru.veldaren.event.threads.Event
import ru.veldaren.event.threads.EventThread
import ru.veldaren.event.threads.EventThreadActionBuilder
import ru.veldaren.event.threads.EventThreadMetadataBuilder
import ru.veldaren.event.threads.EventType
import ru.veldaren.event.threads.Privacy
import ru.veldaren.event.threads.Scope
import ru.veldaren.event.threads.datacontainer.Datacontainer

class NavGraphScopeNavGraphClosure1x3(
    private val stackDelegate: ReadOnlyProperty<Any?, Datacontainer<List<Pair<Screen, *>>>>,
    private val navGraphDelegate: ReadOnlyProperty<Any, NavGraph<*>>
) : (Scope) -> Unit {

    override operator fun invoke(scope: Scope) {
        with(scope) {
            val pushThread: EventThread<Any> = EventThreadMetadataBuilder().apply {
                description(NavGraphScopeNavGraphClosure1x3x1x1)
                privacy(Privacy.public_)
            }.build()
            eventBus(Any::class) { pushThread }

            val pushStack = navGraphStack(stackDelegate)
            pushThread(
                EventThreadActionBuilder(
                    EventType.modification,
                    NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x1(pushStack, navGraphDelegate)
                ).build()
            )

            val popThread: EventThread<PopUp> = EventThreadMetadataBuilder().build()
            eventBus(PopUp::class) { popThread }

            val popStack = navGraphStack(stackDelegate)
            popThread(
                EventThreadActionBuilder(EventType.modification) { event: Event ->
                    val stack = popStack.value
                    event as PopUp
                    // Keep the root entry when only one screen is left
                    val newStack = if (stack.size > 1) stack.dropLast(1) else stack
                    popStack.update(NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x2x1(newStack))
                }.build()
            )

            val popToScreenThread: EventThread<PopToScreen> = EventThreadMetadataBuilder().build()
            eventBus(PopToScreen::class) { popToScreenThread }

            val popToScreenStack = navGraphStack(stackDelegate)
            popToScreenThread(
                EventThreadActionBuilder(EventType.modification) { event: Event ->
                    val stack = popToScreenStack.value
                    val popToScreen = event as PopToScreen
                    val newStack = when (val screen = popToScreen.screen) {
                        null -> if (stack.size > 1) stack.dropLast(1) else stack
                        else -> stack.dropLastWhile {
                            (it.first.key == screen.key) and (stack.first().first.key != screen.key)
                        }
                    }
                    popToScreenStack.update { newStack }
                }.build()
            )
        }

    }

}
