/*
 * Anything that carries a string key, which scopeBuilder can use as a scope name.
 */
package ru.veldaren.event.threads.scopeholder

interface KeyHolder {
    val key: String
}
