package app.playback.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.lifecycle.LiveData

import java.lang.ref.WeakReference

/**
 * Emits connectivity as a Boolean while holding the Context weakly. The connectivity service is
 * resolved once, at construction, so the context must still be reachable then or the cast fails.
 */
class ConnectivityLiveData(
    private val reference: WeakReference<Context>
) : LiveData<Boolean>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshState(this@ConnectivityLiveData)
        }
    }

    /**
     * Each call to createNetworkCallback overwrites this field, and onInactive() unregisters
     * whatever it holds, so onInactive() must only run after onActive() has registered a callback.
     */
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback
    private val connectivityManager = reference.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun createNetworkCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                setState(this@ConnectivityLiveData, true)
            }

            override fun onLost(network: Network) {
                // Below N the callback follows every cellular and Wi-Fi network, so another one
                // may still be connected.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) refreshState(this@ConnectivityLiveData)
                else setState(this@ConnectivityLiveData, false)
            }
        }.also { connectivityManagerCallback = it }
    }

    /**
     * Used below API N. Only cellular and Wi-Fi networks trigger the callback.
     */
    private fun registerLegacyCallback() {
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        connectivityManager.registerNetworkCallback(request, createNetworkCallback())
    }

    private fun updateConnectionState() {
        // When there is no active network, the method returns here and postValue has received only
        // this legacy flag. Otherwise the transport check below follows it.
        val connected = connectivityManager.activeNetworkInfo?.isConnected == true
        postValue(connected)

        val network = connectivityManager.activeNetwork ?: return
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        // Only cellular or Wi-Fi counts. Null capabilities, or a network using neither transport,
        // gives false.
        val hasInternet = capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } ?: false

        postValue(hasInternet)
    }

    /** On Active */
    override fun onActive() {
        super.onActive()
        // The current state is read before the callback is registered, so a value is set even if
        // the callback fires late or never.
        updateConnectionState()
        when {
            // registerDefaultNetworkCallback requires API 24 (N).
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                connectivityManager.registerDefaultNetworkCallback(createNetworkCallback())
            }
            else -> {
                registerLegacyCallback()
            }
        }
    }

    /** Inactive */
    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
    }

    companion object {
        private fun refreshState(liveData: ConnectivityLiveData) {
            liveData.updateConnectionState()
        }

        private fun setState(liveData: ConnectivityLiveData, isConnected: Boolean) {
            liveData.postValue(isConnected)
        }
    }
}
