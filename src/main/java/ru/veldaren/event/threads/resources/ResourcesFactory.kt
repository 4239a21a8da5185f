/*
 * Adds get as a shorthand for the reified resource lookup.
 */
package ru.veldaren.event.threads.resources

abstract class ResourcesFactory : ResourceProvider() {
    inline fun <reified T : Any> get(): T = resource()
}
