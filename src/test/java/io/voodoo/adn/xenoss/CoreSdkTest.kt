/*
 * Checks CoreSdk.init and the creative repository against a local StubServer and the app's private
 * adn_assets directory. The first test initializes the core with a user agent and a logger, waits
 * for an expired cache file to go, and then fetches the same media twice through
 * adCreativeRepository. The second test runs AdCreativeRepositoryImpl.tryCleanup on directories
 * whose free space is overridden, to see when partial TEMP files are deleted.
 */
package io.voodoo.adn.xenoss

import android.content.Context
import android.content.ContextWrapper
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.logging.Logger
import io.voodoo.adn.stubs.StubServer
import io.voodoo.adn.xenoss.internal.utils.AdCreativeRepositoryImpl
import io.voodoo.adn.xenoss.internal.utils.CreativeContentType
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.utils.adCreativeRepository
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The shared HTTP client and creative repository are built once per class loader, so this class
 * asks for a Robolectric sandbox of its own (instrumentedPackages is part of a sandbox's key; the
 * package named holds no class) to be the first to initialize the core there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["io.voodoo.adn.xenoss.own.sandbox"])
class CoreSdkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer.start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun initSetsUpTheHttpClientAndCleansTheCreativeCache() {
        val cacheDir = app.getDir("adn_assets", Context.MODE_PRIVATE)
        // Eight days old. The recent file, written now, must survive the same cleanup.
        val expired = File(cacheDir, "old").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 8 * DAY) }
        val recent = File(cacheDir, "recent").apply { writeText("x") }
        val logs = CopyOnWriteArrayList<String>()

        CoreSdk.init(app, "adn-test-agent", object : Logger {
            override fun log(message: String) {
                logs += message
            }
        })
        // Polls, because the expired file may still exist when init returns.
        waitUntil { !expired.exists() }
        assertTrue(recent.exists())

        server.serve("media.mp4", byteArrayOf(1, 2, 3))
        val url = server.url("media.mp4")
        // Two requests for the same URL, with both resulting files kept.
        val files = List(2) {
            runBlocking { adCreativeRepository().getCreativeFile(url, CreativeContentType.Video) }
                .let { (it as Result.Success).value }
        }
        // The cached file sits directly in adn_assets.
        assertEquals(cacheDir, files[0].parentFile)
        assertArrayEquals(byteArrayOf(1, 2, 3), files[1].readBytes())
        // Downloaded once, with the user agent given to init; the second call is served from the cache.
        assertEquals(listOf("adn-test-agent"), server.requests.map { it.userAgent })
        // The logger passed to init sees a message that contains the media URL.
        assertTrue(logs.any { url in it })
    }

    @Test
    fun cleanupRemovesTempFilesOnlyWhenFreeSpaceIsKnownAndTight() {
        // tryCleanup is called directly on a new repository, without init.
        val client = HttpClient(OkHttp)
        // File.freeSpace gives 0 when the size can't be read.
        for ((freeSpace, tight) in listOf(MIB to true, 0L to false, 100 * MIB to false)) {
            // Each case reports its free space through this File subclass, which the wrapped
            // context's getDir returns.
            val dir = object : File(app.getDir("free$freeSpace", Context.MODE_PRIVATE).path) {
                override fun getFreeSpace() = freeSpace
            }
            val context = object : ContextWrapper(app) {
                override fun getDir(name: String?, mode: Int): File = dir
            }
            // A TEMP-prefixed file that only the tight case should lose.
            val temp = File(dir, "TEMP123").apply { writeText("partial") }
            val expired = File(dir, "old").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 8 * DAY) }
            val cached = File(dir, "cached").apply { writeText("x") }

            AdCreativeRepositoryImpl(context, client).tryCleanup()

            waitUntil { !expired.exists() && (!tight || !temp.exists()) }
            // After the expired file is gone, the short sleep lets a late TEMP deletion show
            // before the check.
            Thread.sleep(100)
            assertEquals("free space $freeSpace", !tight, temp.exists())
            // Fresh cache files survive in every case.
            assertTrue(cached.exists())
        }
    }

    /**
     * Polls every 50 ms, at most 100 times (about five seconds), before failing the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            Thread.sleep(50)
        }
        fail("condition not met in time")
    }

    private companion object {
        const val DAY = 24 * 60 * 60 * 1000L
        const val MIB = 1024 * 1024L
    }
}
