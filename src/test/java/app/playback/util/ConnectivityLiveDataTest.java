/*
 * Checks ConnectivityLiveData, a LiveData of Boolean fed by ConnectivityManager, with Robolectric
 * shadows setting up the active network. Only a network with cellular or Wi-Fi transport counts as
 * connected, and no active network reads as false. While observed it holds exactly one network
 * callback, whose onLost updates the value, and removing the last observer unregisters it. Below
 * API level N, losing some other network keeps the connected value.
 */
package app.playback.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityLiveDataTest {
    private Context context;
    private ConnectivityManager manager;
    private final List<Boolean> values = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The value is read after an observer is attached and the main looper idled, so it is what the
     * LiveData computes once active.
     */
    private Boolean observe() {
        ConnectivityLiveData liveData = new ConnectivityLiveData(new WeakReference<>(context));
        liveData.observeForever(values::add);
        shadowOf(Looper.getMainLooper()).idle();
        return liveData.getValue();
    }

    /**
     * Replaces the active network's capabilities with a fresh set that has only the given
     * transport.
     */
    private void setTransport(int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    @Test
    public void connectedOverWifi() {
        setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(Boolean.TRUE, observe());
    }

    @Test
    public void connectedNetworkWithoutCellularOrWifiCountsAsDisconnected() {
        setTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        // A connected Ethernet network still reads as disconnected, since only cellular and Wi-Fi
        // count.
        assertEquals(Boolean.FALSE, observe());
    }

    @Test
    public void noActiveNetwork() {
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(Boolean.FALSE, observe());
    }

    @Test
    public void networkCallbackUpdatesValueAndIsRemovedWhenInactive() {
        setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        ConnectivityLiveData liveData = new ConnectivityLiveData(new WeakReference<>(context));
        androidx.lifecycle.Observer<Boolean> observer = values::add;
        liveData.observeForever(observer);
        shadowOf(Looper.getMainLooper()).idle();
        // Observing registers exactly one network callback.
        assertEquals(1, shadowOf(manager).getNetworkCallbacks().size());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            // Losing the active network sets the value to FALSE once the looper runs.
            callback.onLost(manager.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, liveData.getValue());
        liveData.removeObserver(observer);
        // Removing the only observer unregisters the callback.
        assertEquals(0, shadowOf(manager).getNetworkCallbacks().size());
    }

    @Test
    public void belowNLosingWifiKeepsTheConnectedCellularNetwork() {
        setTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        // SDK_INT is a static field shared by later tests in the process, so the finally block
        // resets it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            ConnectivityLiveData liveData = new ConnectivityLiveData(new WeakReference<>(context));
            liveData.observeForever(values::add);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
                // Network 7 is not the active cellular network, so losing it leaves the value
                // TRUE.
                callback.onLost(ShadowNetwork.newInstance(7));
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Boolean.TRUE, liveData.getValue());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
