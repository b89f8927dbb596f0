/*
 * Shows the customer-center page in a full-screen web dialog and hands client details to that
 * page's scripts. newInstance packs the theme, the caller's metadata string and the serialized web
 * info into the fragment arguments. initContent stores the account, session, locale and country
 * before it calls the parent. When a page finishes loading, the custom WebViewClient injects a
 * JavaScript object whose functions return JSON built by getMetaInfo, getLanguage and
 * getEmailAddress. The client also shows or hides the back button based on the URL and the web
 * view stack.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.callalin.core.NXToyVersion;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class NPCSDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPCSDialog";

    /**
     * Argument key for the caller's metadata string, which getMetaInfo reads back.
     */
    private static final String KEY_META_DATA = "metaData";
    private NPAccount account;
    private String country;
    private String locale;
    private NXToySession session;

    public static NPCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String metaData) {
        NPCSDialog dialog = new NPCSDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_META_DATA, metaData);
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public String getDialogName() {
        return "customerCenter";
    }

    @Override
    public void initContent(Dialog dialog) {
        // These fields are set before super.initContent, so they are ready for the page callbacks
        // that read them.
        account = NPAccount.getInstance(getActivity());
        session = NXToySessionManager.getInstance().getSession();

        locale = account.getLocale().getLocaleCode();
        country = account.getCountry().getCountryCode();

        super.initContent(dialog);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Expose client info to the page's scripts
                view.loadUrl("javascript:npaInfo = { getInfoData: function() { return " + getMetaInfo() + "; }," + "getAcceptLanguage: function() { return " + getLanguage() + "; },"
                        + "getEmailAddr: function() {return " + getEmailAddress() + "; }" + " }");

                // The toyClientJS bridge is defined only on Android releases whose version string
                // begins with "4.". Its popImage forwards to window.Android.open.
                if (Build.VERSION.RELEASE.startsWith("4.")) {
                    view.loadUrl("javascript:toyClientJS = { popImage: function(popupId) { " + "return window.Android.open(popupId); }" + " }");
                }

                ToyLog.d("url : " + url);
            }

            @Override
            public void checkCanGoBack(WebView view, String url) {
                ToyLog.d("url:" + url);
                // At the service root (the page server URL plus "/cc"), the history is cleared so
                // back cannot go past the root, and the back button is hidden.
                if (url.equals(getPageServerUrl() + "/cc")) {
                    view.clearHistory();
                    if (backButton != null) {
                        backButton.setVisibility(Button.INVISIBLE);
                    }
                } else {
                    if (backButton == null) {
                        return;
                    }

                    // With more than one stacked web view, the button stays visible whatever this
                    // view's history is. Otherwise it follows canGoBack.
                    if (webViewList.size() > 1) {
                        backButton.setVisibility(Button.VISIBLE);
                    } else {
                        ToyLog.d("view.canGoBack:" + view.canGoBack());
                        if (view.canGoBack()) {
                            backButton.setVisibility(Button.VISIBLE);
                        } else {
                            backButton.setVisibility(Button.INVISIBLE);
                        }
                    }
                }
            }
        };
    }

    private String getMetaInfo() {
        // LinkedHashMap keeps iteration order the same as insertion order: language, country, os,
        // device, sdk, then gameMetaInfo.
        Map<String, Object> metaInfoData = new LinkedHashMap<String, Object>();
        metaInfoData.put("language", locale);
        metaInfoData.put("country", country);
        metaInfoData.put("os", "Android " + Build.VERSION.RELEASE);
        metaInfoData.put("device", Build.MODEL);
        metaInfoData.put("sdk", NXToyVersion.VERSION);

        // If the metadata is missing, empty or can't be parsed, gameMetaInfo is set to an empty
        // string instead of an object.
        String metaData = getArguments().getString(KEY_META_DATA, "");
        Map<String, Object> gameMetaInfoData = null;
        if (NXStringUtil.isNotNull(metaData)) {
            try {
                gameMetaInfoData = NXJsonUtil.fromObject(metaData, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        metaInfoData.put("gameMetaInfo", gameMetaInfoData == null ? "" : gameMetaInfoData);

        // If serialization throws, the stack trace is printed and an empty string is returned.
        String metaInfoJson = "";
        try {
            metaInfoJson = NXJsonUtil.toJsonString(metaInfoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaInfoJson;
    }

    private String getEmailAddress() {
        JSONObject emailAddressJson = new JSONObject();
        try {
            // Only email-login accounts send the session's account id. Every other login type
            // sends an empty emailAddr.
            if (account.getLoginType() == NPAccount.LoginTypeEmail) {
                emailAddressJson.put("emailAddr", session.getAccountId());
            } else {
                emailAddressJson.put("emailAddr", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emailAddressJson.toString();
    }

    private String getLanguage() {
        // Holds the same locale and country as getMetaInfo, as a separate object for
        // getAcceptLanguage.
        JSONObject languageJson = new JSONObject();
        try {
            languageJson.put("language", locale);
            languageJson.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return languageJson.toString();
    }

}
