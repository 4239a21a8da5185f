/*
 * Defines a DSL marker so nested builder lambdas cannot implicitly reach outer receivers.
 */
package ru.veldaren.event.threads

@DslMarker
annotation class Builder
