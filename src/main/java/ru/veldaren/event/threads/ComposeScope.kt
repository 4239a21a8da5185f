/*
 * Exposes a scope from a ScopeHolder to Compose content and ties the scope's lifetime to
 * composition. The holder comes from the parameter or from LocalScopeHolder, and the scope is
 * remembered per holder and name. Each entry into composition registers with the holder's counter.
 * On leaving, it unregisters and releases the scope only when unregister returns true.
 */
package ru.veldaren.event.threads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import kotlin.reflect.KClass
import ru.veldaren.event.threads.scopeholder.ScopeHolder

/**
 * Reading this with no provider throws, so any scope call that omits holder needs a holder
 * provided above it.
 */
val LocalScopeHolder: ProvidableCompositionLocal<ScopeHolder> =
    compositionLocalOf { throw IllegalStateException("Provide Scope Holder") }

val localScope: ProvidableCompositionLocal<Scope> =
    compositionLocalOf { throw IllegalStateException("Provide Scope") }

/** Provides the scope [name] of the holder to [content]; the scope is released when its last user leaves */
@Composable
fun scope(
    name: String,
    holder: ScopeHolder? = null,
    registry: Map<KClass<out Any>, () -> Any>? = null,
    content: @Composable () -> Unit,
) {
    val scopeHolder = holder ?: LocalScopeHolder.current
    // findOrLoad uses the registry only when it builds the scope, so an already active scope keeps
    // its own.
    val scope = remember(scopeHolder, name) { scopeHolder.findOrLoad(name, registry ?: emptyMap()) }
    DisposableEffect(scopeHolder, name) {
        scopeHolder.counter.register(name)
        onDispose {
            if (scopeHolder.counter.unregister(name)) scopeHolder.release(name)
        }
    }
    CompositionLocalProvider(localScope provides scope, content = content)
}
