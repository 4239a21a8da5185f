/*
 * Provides a single shared PopToScreen instance constructed with null.
 */
package ru.veldaren.event.threads.navgraph

object PopUp : PopToScreen(null)
