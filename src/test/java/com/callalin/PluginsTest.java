/*
 * Checks the plug-ins' results against Robolectric shadow state. Each test gets a new activity set
 * as UnityPlayer.currentActivity, then sets network, telephony or clipboard state, or lets Stats
 * measure, and compares what the plug-ins report. connect is the one helper: it makes a chosen
 * type and subtype the active, connected network.
 */
package com.callalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.callalin.fxm.androidconnectivity.AndroidConnectivity;
import com.callalin.fxm.stats.Stats;
import com.callalin.simpleclipboard.CopyCliboard;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The plug-ins that the engine calls, through UnityPlayer.currentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set for each test; the stats test later swaps it for another activity.
        UnityPlayer.currentActivity = activity;
    }

    private void connect(int type, int subType) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkState() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        // Expected labels: "WIFI" for Wi-Fi, "LTE; LTE;" for LTE, "2G; EDGE" for EDGE, and
        // "UNREACHABLE" with no active network.
        assertEquals("WIFI", AndroidConnectivity.getConnectedNetworkType());
        assertTrue(AndroidConnectivity.isConnectedWifi() && AndroidConnectivity.isConnectedFast());
        assertFalse(AndroidConnectivity.isConnectedMobile());

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("LTE; LTE;", AndroidConnectivity.getConnectedNetworkType());
        assertTrue(AndroidConnectivity.isConnectedMobile() && AndroidConnectivity.isConnectedFast());
        assertFalse(AndroidConnectivity.isConnectedWifi());

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G; EDGE", AndroidConnectivity.getConnectedNetworkType());
        assertTrue(AndroidConnectivity.isConnected());
        // EDGE counts as connected but not fast, unlike Wi-Fi and LTE.
        assertFalse(AndroidConnectivity.isConnectedFast());

        // Clearing the active network must turn every flag false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("UNREACHABLE", AndroidConnectivity.getConnectedNetworkType());
        assertFalse(AndroidConnectivity.isConnected() || AndroidConnectivity.isConnectedWifi()
                || AndroidConnectivity.isConnectedMobile() || AndroidConnectivity.isConnectedFast());
    }

    @Test
    public void otherNetworksAndSubtypesAreUnknownAndSlow() {
        // Ethernet, and a mobile subtype without a label such as NR, both report "UNKNOWN" and not
        // fast.
        connect(ConnectivityManager.TYPE_ETHERNET, 0);
        assertEquals("UNKNOWN", AndroidConnectivity.getConnectedNetworkType());
        assertFalse(AndroidConnectivity.isConnectedFast());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("UNKNOWN", AndroidConnectivity.getConnectedNetworkType());
        assertFalse(AndroidConnectivity.isConnectedFast());
    }

    @Test
    public void operatorNames() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // Network and SIM get different values, so swapped getters would fail.
        shadowOf(telephony).setNetworkOperatorName("Roaming Net");
        shadowOf(telephony).setSimOperatorName("Home SIM");
        assertEquals("Roaming Net", AndroidConnectivity.getNetworkOperatorName());
        assertEquals("Home SIM", AndroidConnectivity.getSimOperatorName());
    }

    @Test
    public void clipboard() {
        // An empty clipboard reads as "", not null.
        assertEquals("", CopyCliboard.getText());
        CopyCliboard.setText("gift code 42");
        // Drains the main looper, since the new text only reads back after queued work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gift code 42", CopyCliboard.getText());
    }

    @Test
    public void stats() throws Exception {
        Stats.refreshCpuUsage();
        // One or more digits then %, with optional leading spaces, such as "  12%"; the message
        // shows the actual value on failure.
        assertTrue(Stats.GetCpuUsage(), Stats.GetCpuUsage().matches(" *\\d+%"));

        Stats.refreshPss();
        Debug.MemoryInfo measured = new Debug.MemoryInfo();
        // Measured just after refreshPss, so both readings are expected to match.
        Debug.getMemoryInfo(measured);
        assertEquals(measured.getTotalPss(), Stats.GetTotalPss());

        // top's output that names no line for the app ends the refresh with a message
        UnityPlayer.currentActivity = new Activity() {
            @Override
            public String getPackageName() {
                return "com.example.elsewhere";
            }
        };
        // Refreshes on its own thread, so a refresh that never returned fails the isAlive check
        // instead of hanging the test.
        Thread refresh = new Thread(Stats::refreshCpuUsage);
        refresh.start();
        // Waits at most 10 seconds; the thread must have ended by then.
        refresh.join(10000);
        assertFalse(refresh.isAlive());
        // After that refresh, the stored value must not end in %.
        assertFalse(Stats.GetCpuUsage(), Stats.GetCpuUsage().endsWith("%"));
    }
}
