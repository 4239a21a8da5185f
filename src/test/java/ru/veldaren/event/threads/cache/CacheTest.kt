/*
 * Tests file-backed caches made by a scope factory. The JSON and CBOR resources both go through
 * one shared check: open, update, reopen, then corrupt the file. A third test drives the
 * deprecated JSON store as a flow. Robolectric supplies the application context, and it is set as
 * ContextProvider's provider before each test. The factory's suppliers hand out Json, Cbor and one
 * coroutine scope.
 */
package ru.veldaren.event.threads.cache

import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.Serializable
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.json.Json
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.veldaren.event.threads.ContextProvider
import ru.veldaren.event.threads.resources.ObservableResource
import ru.veldaren.event.threads.scopeBuilder

@RunWith(RobolectricTestRunner::class)
class CacheTest {
    @Serializable
    data class Settings(val volume: Int)

    private val context: Context = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * The builder's result is called with suppliers keyed by class; the CoroutineScope entry is
     * [scope], which the KStore test cancels when it ends.
     */
    private val factory = scopeBuilder("cache") {}(mapOf(Json::class to { Json }, Cbor::class to { Cbor }, CoroutineScope::class to { scope }))

    @Before
    fun provideContext() {
        // Runs before each test, so the provider returns this application before any cache is
        // opened.
        ContextProvider.provider = { context }
    }

    // Creates, updates, reopens and breaks one cache, checking the value and the file's bytes at each step
    private fun check(file: File, open: (Settings) -> ObservableResource<Settings>, bytes: (Settings) -> ByteArray) = runBlocking {
        val first = open(Settings(1))
        assertEquals(Settings(1), first.value)
        assertArrayEquals(bytes(Settings(1)), file.readBytes())
        first.update { it.copy(volume = 2) }
        assertEquals(Settings(2), first.value)
        // Opening again with default 1 still gives 2, so a stored value beats the default.
        assertEquals(Settings(2), open(Settings(1)).value)
        // Counts the process's open descriptors through /proc, which exists on Linux only.
        val openFiles = { File("/proc/self/fd").list()!!.size }
        val before = openFiles()
        repeat(20) { open(Settings(1)).update { it } }
        // Twenty opens, each with an identity update, may add at most nine descriptors, so an open
        // must not keep its file held.
        assertTrue(openFiles() < before + 10)
        // This call must return normally; the next two checks show that value and file both stayed
        // at 2.
        first.update { error("failing update") }
        assertEquals(Settings(2), first.value)
        assertArrayEquals(bytes(Settings(2)), file.readBytes())
        file.writeText("unreadable")
        // Garbled file contents fall back to the given default, 3, and the file is rewritten with
        // it.
        assertEquals(Settings(3), open(Settings(3)).value)
        assertArrayEquals(bytes(Settings(3)), file.readBytes())
    }

    @Test
    fun `a JSON cache keeps its value in filesDir key json`() =
        check(File(context.filesDir, "json.json"), { factory.cacheJsonRecourse("json", it) }) { Json.encodeToString(it).toByteArray() }

    @Test
    fun `a CBOR cache keeps its value in filesDir key`() =
        check(File(context.filesDir, "cbor"), { factory.cacheBinaryRecourse("cbor", it) }) { Cbor.encodeToByteArray(Settings.serializer(), it) }

    @Test
    fun `the deprecated KStore resource stores its value as JSON`() = runBlocking {
        @Suppress("DEPRECATION_ERROR")
        val store = factory.cacheJSONResource("store", default = Settings(1))
        // Bounds both waits on the store's flow to five seconds.
        withTimeout(5000) {
            store.first { it == Settings(1) }
            store.update { it.copy(volume = 2) }
            store.first { it == Settings(2) }
        }
        // The key "store" maps to store.json in filesDir, written as compact JSON.
        assertEquals("""{"volume":2}""", File(context.filesDir, "store.json").readText())
        scope.cancel()
    }
}
