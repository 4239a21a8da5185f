/*
 * Wires three navigation event threads into a scope when invoked: one registered under Any, one
 * under PopUp and one under PopToScreen. For each, it builds the thread, registers it on the
 * scope's event bus through a thread closure, then creates a navGraphStack from the shared
 * stackDelegate and attaches a modification action whose then-closure gets that stack. Only the
 * Any-keyed push thread gets a description and public privacy, and only its action also gets
 * navGraphDelegate.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import ru.veldaren.event.threads.Event
import ru.veldaren.event.threads.EventThread
import ru.veldaren.event.threads.EventThreadActionBuilder
import ru.veldaren.event.threads.EventThreadMetadataBuilder
import ru.veldaren.event.threads.EventType
import ru.veldaren.event.threads.Privacy
import ru.veldaren.event.threads.Scope
import ru.veldaren.event.threads.datacontainer.Datacontainer
import ru.veldaren.event.threads.resources.Resource

/**
 * Both delegates are never read directly here; they are only passed on to navGraphStack and the
 * then-closures built in invoke.
 */
class NavGraphScopeNavGraphClosure1x3(
    private val stackDelegate: ReadOnlyProperty<Any?, Datacontainer<List<Pair<Screen, Map<KClass<*>, () -> Any>>>>>,
    private val navGraphDelegate: ReadOnlyProperty<Any?, (Map<KClass<out Any>, () -> Any>) -> Resource<NavGraph<*>>>
) : (Scope) -> Unit {

    override operator fun invoke(scope: Scope) {
        with(scope) {
            val pushThread: EventThread<Event> = EventThreadMetadataBuilder().apply {
                description(NavGraphScopeNavGraphClosure1x3x1x1)
                privacy(Privacy.public)
            }.build()
            eventBus(Any::class, NavGraphScopeNavGraphInvokeInlinedThreadClosure1x3x1(pushThread))

            val pushStack = navGraphStack(stackDelegate)
            pushThread(
                EventThreadActionBuilder(
                    EventType.modification,
                    NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x1(pushStack, navGraphDelegate)
                ).build()
            )

            val popThread: EventThread<PopUp> = EventThreadMetadataBuilder().build()
            eventBus(PopUp::class, NavGraphScopeNavGraphInvokeInlinedThreadClosure1x3x2(popThread))

            // Each thread gets its own navGraphStack call instead of reusing pushStack, though all
            // three come from the same stackDelegate.
            val popStack = navGraphStack(stackDelegate)
            popThread(
                EventThreadActionBuilder(EventType.modification, NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x2(popStack)).build()
            )

            val popToScreenThread: EventThread<PopToScreen> = EventThreadMetadataBuilder().build()
            eventBus(PopToScreen::class, NavGraphScopeNavGraphInvokeInlinedThreadClosure1x3x3(popToScreenThread))

            val popToScreenStack = navGraphStack(stackDelegate)
            popToScreenThread(
                EventThreadActionBuilder(EventType.modification, NavGraphScopeNavGraphInvokeInlinedThenClosure1x3x3(popToScreenStack)).build()
            )
        }

    }

}
