/*
 * Runs the caller's configuration block on a new ScopeHolderBuilder, then returns that builder's
 * build() result.
 */
package ru.veldaren.event.threads.scopeholder

fun scopeHolder(block: ScopeHolderBuilder.() -> Unit): ScopeHolder {
    val builder = ScopeHolderBuilder()
    builder.block()
    return builder.build()
}
