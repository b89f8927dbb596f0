/*
 * Runs the plug-ins and the request, session and dialog code together on one Robolectric activity
 * and prints each result, section by section. UnityPlayer.currentActivity and the shared
 * singletons (session manager, preference controller, config manager) carry state from step to
 * step, so the order matters. The activity is set first, NPAccount.getInstance hands its context
 * on before the request reads device facts, and the session and advertising id are stored before
 * the request builds its headers. Robolectric shadows are set to chosen network and telephony
 * states, and the main looper is drained where queued work must run before a read.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXByteUtil;
import com.callalin.fxm.androidconnectivity.AndroidConnectivity;
import com.callalin.fxm.stats.Stats;
import com.callalin.simpleclipboard.CopyCliboard;

import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Does the engine's part, and the game's calls, on a Robolectric activity and prints what comes
 * back. Run it with: mvn -q test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any plug-in call, since the plug-ins reach the activity through this field.
        UnityPlayer.currentActivity = activity;

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperatorName("Example Mobile");
        shadowOf(telephony).setSimOperatorName("Example SIM");
        // "45005" splits into MCC "450" and MNC "05" when the request headers are built.
        shadowOf(telephony).setNetworkOperator("45005");

        System.out.println("== Network state");
        // Four states in turn: Wi-Fi (subtype 0), mobile LTE, mobile EDGE, and null for no active
        // network.
        int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE}, null};
        for (int[] network : networks) {
            // A null entry clears the active network instead of building a NetworkInfo.
            shadowOf(connectivity).setActiveNetworkInfo(network == null ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, network[0], network[1], true, NetworkInfo.State.CONNECTED));
            System.out.println(AndroidConnectivity.getConnectedNetworkType() + ": connected " + AndroidConnectivity.isConnected()
                    + ", wifi " + AndroidConnectivity.isConnectedWifi() + ", mobile " + AndroidConnectivity.isConnectedMobile()
                    + ", fast " + AndroidConnectivity.isConnectedFast());
        }

        System.out.println("== Operator names");
        System.out.println("network operator: " + AndroidConnectivity.getNetworkOperatorName());
        System.out.println("SIM operator: " + AndroidConnectivity.getSimOperatorName());

        System.out.println("== Clipboard");
        System.out.println("empty clipboard: \"" + CopyCliboard.getText() + "\"");
        CopyCliboard.setText("hello from the game");
        // Drains the main looper so the text set above can be read back by getText.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after setText: \"" + CopyCliboard.getText() + "\"");

        System.out.println("== Stats");
        Stats.StartCollect();
        // Polls every 50 ms until a CPU reading ending in "%" appears.
        while (Stats.GetCpuUsage() == null || !Stats.GetCpuUsage().endsWith("%")) {
            Thread.sleep(50);
        }
        System.out.println("CPU: " + Stats.GetCpuUsage() + ", total PSS: " + Stats.GetTotalPss() + " kB");

        // NPAccount.getInstance below is called for its side effect: it binds the preference
        // controller to this activity's application context, which the request's device fields
        // read.
        System.out.println("== Bolt request");
        // Sign-in and the ad service are not rebuilt: the example plays them.
        NPAccount.getInstance(activity);
        // npsn 1234567890 also becomes the AES key for the body below.
        NXToySessionManager.getInstance().setSession(new NXToySession(1234567890L, "token-abc", "svc-42", "player@example.com", NPAccount.LoginTypeEmail));
        NXToyCommonPreferenceController.getInstance().setAdvertisingId("38400000-8cf0-11bd-b23e-10b96e40000d");
        // LinkedHashMap keeps insertion order, so the JSON lists characterName before level.
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("characterName", "hero");
        body.put("level", 7);
        NXToyBoltRequest request = new GameRequest(body);
        System.out.println("URL: " + request.getHttpURLWithoutPath());
        System.out.println("headers: " + request.getMessageHeader());
        // The body was encrypted when it was set, so this prints ciphertext as lowercase hex.
        System.out.println("body (AES): " + NXByteUtil.bytesToHexString(request.getMessageBody()));

        System.out.println("== Customer center");
        // The Page line of the properties file gives the base, and "/cc" is appended to it.
        String pageServer = NXPApplicationConfigManager.getInstance().getServerURL(ServerType.Page).getUrl();
        NPCSDialog dialog = NPCSDialog.newInstance(activity, new NXPWebInfo(pageServer + "/cc"), "{\"server\":\"1\",\"character\":\"hero\"}");
        dialog.show(activity.getFragmentManager(), NPCSDialog.TAG);
        // Runs the show transaction now, so getDialog() below is already built.
        activity.getFragmentManager().executePendingTransactions();
        // Finds the first WebView in the dialog's view tree.
        WebView webView = findWebView(dialog.getDialog().getWindow().getDecorView());
        System.out.println("dialog showing: " + dialog.getDialog().isShowing() + ", loads " + shadowOf(webView).getLastLoadedUrl());
        // The web engine is not rebuilt: the example tells the client that the page finished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        // Printed again after onPageFinished, so any load the client makes at that point is
        // visible.
        System.out.println("the page was given: " + shadowOf(webView).getLastLoadedUrl());
    }

    /** A request of the game's: headers for the current session, the body encrypted under its npsn. */
    private static class GameRequest extends NXToyBoltRequest {
        /**
         * The encrypt type is set first because setMessageBody encrypts at the moment it is
         * called, as the request test shows with its repeated calls.
         */
        GameRequest(Map<String, Object> body) {
            setEncryptType(NXToyCryptoType.AES);
            setRequestHeader();
            setMessageBody(body);
        }
    }

    /**
     * Depth-first search in child order: returns the view itself if it is a WebView, else the
     * first match among its descendants, or null. A non-ViewGroup fails the loop test at once.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView webView = findWebView(((ViewGroup) view).getChildAt(i));
            if (webView != null) {
                return webView;
            }
        }
        return null;
    }
}
