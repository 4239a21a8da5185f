/*
 * Builds per-key cache file paths under the files directory of the Context returned by
 * ContextProvider.
 */
package ru.veldaren.event.threads.cache

import android.content.Context
import ru.veldaren.event.threads.ContextProvider

/**
 * Key "a" gives "<filesDir>/a.json"; pathToBinary adds no extension.
 */
fun pathToJSON(key: String): String =
    "${(ContextProvider.provider.invoke() as Context).filesDir.path}/$key.json"

fun pathToBinary(key: String): String =
    "${(ContextProvider.provider.invoke() as Context).filesDir.path}/$key"
