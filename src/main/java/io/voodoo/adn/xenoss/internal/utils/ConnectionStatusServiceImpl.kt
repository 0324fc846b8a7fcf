/*
 * Tracks the device's default network connection and exposes it as a nullable ConnectionInfo held
 * in a StateFlow. Construction starts listening once: it reads the state right away, then
 * registers a default-network callback. Capability changes re-read the state, and losing the
 * network clears it to null. Callers can read the latest value at once or suspend until it becomes
 * non-null. Each read takes type and subtype from ConnectivityManager's NetworkInfo and maps
 * cellular subtypes to generation buckets. If the read throws, it falls back to an Unknown,
 * unmetered value.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import androidx.core.net.ConnectivityManagerCompat
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class ConnectionStatusServiceImpl(context: Context) : ConnectionStatusService {

  private val connectivityManager: ConnectivityManager =
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

  /**
   * Null means no connected network; awaitConnection suspends until this holds a non-null value.
   */
  private val currentConnectionInfoEvent: MutableStateFlow<ConnectionInfo?> = MutableStateFlow(null)
  private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
  private var job: Job? = null
  /**
   * Set once listening starts, so a later call to startListenNetworkState returns early and the
   * callback is not registered again.
   */
  private val isListen = AtomicBoolean(false)
  private val networkCallback: NetworkStateCallback = NetworkStateCallback()

  init {
    startListenNetworkState()
  }

  private fun startListenNetworkState() {
    if (isListen.get())
      return

    isListen.set(true)

    startModernListener()
  }

  // Polls the connection state every 3 seconds
  private fun startLegacyListener() {
    // The loop runs until job is cancelled, and each pass overwrites the flow with a fresh read.
    job = scope.launch {
      while (true) {
        refreshCurrentConnectionInfo()
        delay(3000L)
      }
    }
  }

  private fun startModernListener() {
    // Reads the state before registering so the flow already has a value before the first callback
    // arrives.
    refreshCurrentConnectionInfo()
    connectivityManager.registerDefaultNetworkCallback(networkCallback)
  }

  /**
   * Return current network connection info if it's available else null
   */
  override fun currentConnectionInfo(): ConnectionInfo? = currentConnectionInfoEvent.value

  /**
   * Await until network connection was established
   * @return when network connection info that could be used
   */
  override suspend fun awaitConnection(): ConnectionInfo {
    // Refreshing first lets a connection that already exists end the wait at once; otherwise first
    // suspends until a callback sets a non-null value, and the predicate makes the cast only
    // narrow the type.
    refreshCurrentConnectionInfo()

    return currentConnectionInfoEvent.first { it != null } as ConnectionInfo
  }

  override fun isNetworkAvailable(): Boolean {
    // Queries the system on each call instead of the cached flow, and reports true only when the
    // active network has the internet capability.
    val activeNetwork = connectivityManager.activeNetwork ?: return false
    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
      ?: return false

    return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
  }

  private fun refreshCurrentConnectionInfo() {
    currentConnectionInfoEvent.value = getConnectionInfo()
  }

  private fun resetCurrentConnectionInfo() {
    currentConnectionInfoEvent.value = null
  }

  private fun getConnectionInfo(): ConnectionInfo? {
    // An exception here, for example from a missing network-state permission, yields an Unknown,
    // unmetered value rather than null, so awaitConnection can still complete.
    return try {
      legacyConnectionInfo()
    } catch (e: Exception) {
      ConnectionInfo(
        isMetered = false,
        type = ConnectionType.Unknown
      )
    }
  }

  private fun modernConnectionInfo(): ConnectionInfo? {
    val activeNetwork = connectivityManager.activeNetwork ?: return null
    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
      ?: return null

    val canConnect =
      networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

    // A network without the internet capability is treated as no connection.
    if (!canConnect) return null

    return ConnectionInfo(
      isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager),
      type = when {
        // Checks run in order, so a network reporting both Wi-Fi and cellular transports is
        // reported as WIFI.
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.Ethernet
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.Mobile
        else -> ConnectionType.Unknown
      }
    )
  }

  @Suppress("DEPRECATION")
  private fun legacyConnectionInfo(): ConnectionInfo? {
    // The NetworkInfo API is used because it exposes the cellular subtype that
    // mobileConnectionType needs.
    val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return null
    val canConnect = activeNetworkInfo.isConnected

    if (!canConnect) return null

    val connectionType = when (activeNetworkInfo.type) {
      ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
      // For example, subtype NETWORK_TYPE_LTE maps to Mobile4g, and any subtype not listed below
      // maps to MobileUnknown.
      ConnectivityManager.TYPE_MOBILE -> mobileConnectionType(activeNetworkInfo.subtype)
      ConnectivityManager.TYPE_ETHERNET -> ConnectionType.Ethernet
      else -> ConnectionType.Unknown
    }

    return ConnectionInfo(
      isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager),
      type = connectionType
    )
  }

  private fun mobileConnectionType(
    networkType: Int
  ): ConnectionType = when (networkType) {
    TelephonyManager.NETWORK_TYPE_1xRTT,
    TelephonyManager.NETWORK_TYPE_CDMA,
    TelephonyManager.NETWORK_TYPE_EDGE,
    TelephonyManager.NETWORK_TYPE_GPRS,
    TelephonyManager.NETWORK_TYPE_IDEN -> ConnectionType.Mobile2g

    TelephonyManager.NETWORK_TYPE_UMTS,
    TelephonyManager.NETWORK_TYPE_EVDO_0,
    TelephonyManager.NETWORK_TYPE_EVDO_A,
    TelephonyManager.NETWORK_TYPE_HSDPA,
    TelephonyManager.NETWORK_TYPE_HSPA,
    TelephonyManager.NETWORK_TYPE_HSUPA,
    TelephonyManager.NETWORK_TYPE_EVDO_B,
    TelephonyManager.NETWORK_TYPE_EHRPD,
    TelephonyManager.NETWORK_TYPE_HSPAP -> ConnectionType.Mobile3g

    TelephonyManager.NETWORK_TYPE_LTE -> ConnectionType.Mobile4g

    TelephonyManager.NETWORK_TYPE_NR -> ConnectionType.Mobile5g

    else -> ConnectionType.MobileUnknown
  }

  private inner class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(
      network: Network,
      networkCapabilities: NetworkCapabilities
    ) {
      super.onCapabilitiesChanged(network, networkCapabilities)

      // Ignores the supplied capabilities and re-reads the full state through getConnectionInfo.
      refreshCurrentConnectionInfo()
    }

    override fun onLost(network: Network) {
      super.onLost(network)

      // Clearing the value makes later awaitConnection calls wait for the next network.
      resetCurrentConnectionInfo()
    }
  }
}
