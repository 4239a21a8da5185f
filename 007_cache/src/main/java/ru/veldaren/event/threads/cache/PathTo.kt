package ru.veldaren.event.threads.cache

import android.content.Context
import ru.veldaren.event.threads.ContextProvider

actual fun pathToJSON(key: String): String =
    "${(ContextProvider.provider.invoke() as Context).filesDir.path}/$key.json"

actual fun pathToBinary(key: String): String =
    "${(ContextProvider.provider.invoke() as Context).filesDir.path}/$key"
