/*
 * Reading the delegated property yields the constructor's block without calling it. The caller
 * decides when, and with which parameter map, the Resource is created.
 */
package ru.veldaren.event.threads.navgraph

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import ru.veldaren.event.threads.resources.Resource

/**
 * Класс [NavGraphScopeNavGraphInvokeInlinedResourceClosure1x1] обеспечивает делегирование свойства,
 * возвращая переданный блок создания ресурса типа [T].
 */
class NavGraphScopeNavGraphInvokeInlinedResourceClosure1x1<T>(
    private val block: (Map<KClass<*>, () -> Any>) -> Resource<T>,
) : ReadOnlyProperty<Any?, (Map<KClass<*>, () -> Any>) -> Resource<T>> {
    /**
     * No call or caching happens here, and each read returns the same function.
     */
    override fun getValue(
        thisRef: Any?,
        property: KProperty<*>,
    ): (Map<KClass<*>, () -> Any>) -> Resource<T> = block
}
