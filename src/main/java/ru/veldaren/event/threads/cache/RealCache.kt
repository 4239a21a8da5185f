/*
 * Creates file-backed caches that store one value at a path, as JSON text or as CBOR bytes,
 * through okio. Every load and write opens the file afresh and closes it, so no handle or state
 * persists between calls.
 */
package ru.veldaren.event.threads.cache

import kotlinx.serialization.KSerializer
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.okio.decodeFromBufferedSource
import kotlinx.serialization.json.okio.encodeToBufferedSink

import okio.ByteString.Companion.toByteString
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.Sink
import okio.Source
import okio.buffer

fun <T> jsonCache(
    path: String,
    json: Json,
    serializer: KSerializer<T>
): Cache<T> = object : Cache<T> {

    // This is a getter, not a field: each access opens a new file handle, which the use block in
    // load closes.
    private val source: Source
        get() = path.toPath()
            .let(FileSystem.SYSTEM::source)

    private val sink: Sink
        get() = path.toPath()
            .let(FileSystem.SYSTEM::sink)

    // Streams the JSON straight from the buffered file and fails with an IO error if the file is
    // absent.
    override fun load(): T = source.buffer().use { json.decodeFromBufferedSource(serializer, it) }

    override fun write(obj: T) {
        sink.buffer().use { sink ->
            json.encodeToBufferedSink(serializer, obj, sink)
        }
    }
}

fun <T> binaryCache(
    path: String,
    cbor: Cbor,
    serializer: KSerializer<T>
): Cache<T> = object : Cache<T> {

    private val source: Source
        get() = path.toPath()
            .let(FileSystem.SYSTEM::source)

    private val sink: Sink
        get() = path.toPath()
            .let(FileSystem.SYSTEM::sink)

    // Reads the whole file into memory first, because CBOR decoding here takes a byte array.
    override fun load(): T = cbor.decodeFromByteArray(serializer, source.buffer().use { it.readByteArray() })

    override fun write(obj: T) {
        sink
            .buffer()
            .use { it.write(cbor.encodeToByteArray(serializer, obj).toByteString()) }
    }
}
