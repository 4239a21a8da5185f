// Stand-in for io.github.xxfast:kstore, which is not served here: only the members that this library calls.
package io.github.xxfast.kstore.extensions

import io.github.xxfast.kstore.KStore

/** The last value read or written, when the store keeps one */
val <T> KStore<T>.cached: T?
    get() = cache
