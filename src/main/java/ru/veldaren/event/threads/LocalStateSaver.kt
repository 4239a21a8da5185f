/*
 * Exposes the current StateSaver to composition; reading it without a provider throws
 * IllegalStateException.
 */
@file:JvmName("StateSaverKt")

package ru.veldaren.event.threads

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalStateSaver: ProvidableCompositionLocal<StateSaver> =
    compositionLocalOf { throw IllegalStateException("Provide State Saver") }
