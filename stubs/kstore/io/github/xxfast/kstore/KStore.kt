// Stand-in for io.github.xxfast:kstore, which is not served here: only the members that this library calls.
package io.github.xxfast.kstore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

val defaultJson: Json = Json { encodeDefaults = true }

/** Reads and writes one value through its codec */
interface Codec<T> {
    suspend fun encode(value: T?)

    suspend fun decode(): T?
}

/** A value stored through [codec]: read once (the stored value, else [default]), then kept and written on each update */
class KStore<T>(
    private val default: T? = null,
    private val enableCache: Boolean = true,
    private val codec: Codec<T>,
) {
    private val lock = Mutex()
    private val state = MutableStateFlow<T?>(null)
    private var loaded = false

    internal val cache: T?
        get() = if (enableCache) state.value else null

    /** The stored value, then each value that an update writes */
    val updates: Flow<T?>
        get() = state.onStart { lock.withLock { read() } }

    suspend fun update(operation: (T?) -> T?) {
        lock.withLock {
            val value = operation(read())
            codec.encode(value)
            state.value = value
        }
    }

    private suspend fun read(): T? {
        if (!enableCache || !loaded) {
            state.value = codec.decode() ?: default
            loaded = true
        }
        return state.value
    }
}
