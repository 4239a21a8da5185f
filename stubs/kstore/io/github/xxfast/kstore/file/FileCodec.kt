// Stand-in for io.github.xxfast:kstore, which is not served here: only the members that this library calls.
package io.github.xxfast.kstore.file

import io.github.xxfast.kstore.Codec
import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** Stores the value as JSON in the file at [filePath]; no file means no value */
class FileCodec<T>(
    filePath: String,
    private val json: Json,
    private val serializer: KSerializer<T>,
) : Codec<T> {
    private val file = File(filePath)

    override suspend fun encode(value: T?) {
        if (value == null) file.delete() else file.writeText(json.encodeToString(serializer, value))
    }

    override suspend fun decode(): T? =
        if (file.exists()) json.decodeFromString(serializer, file.readText()) else null
}
