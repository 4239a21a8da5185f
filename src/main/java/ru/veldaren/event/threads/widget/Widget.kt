/*
 * Declares a named composable widget that can be rendered by calling the instance itself.
 */
package ru.veldaren.event.threads.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

interface Widget {
    val name: String
    @Composable
    fun Content(modifier: Modifier)
    @Composable
    operator fun invoke(modifier: Modifier) {
        Content(modifier)
    }
}
