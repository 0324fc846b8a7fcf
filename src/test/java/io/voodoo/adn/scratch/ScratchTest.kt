package io.voodoo.adn.scratch

import android.net.ConnectivityManager
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.ApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @Test
    fun t() {
        val app = RuntimeEnvironment.getApplication()
        ApplicationContext.update(app)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        println("SCRATCH active=${cm.activeNetworkInfo} connected=${cm.activeNetworkInfo?.isConnected}")
        val s = ConnectionStatusService()
        println("SCRATCH info=${s.currentConnectionInfo()?.type} avail=${s.isNetworkAvailable()}")
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        println("SCRATCH info2=${s.currentConnectionInfo()?.type}")
    }
}
