/*
 * onCreate applies the theme argument, and onCreateDialog lets the superclass build the Dialog,
 * which initContent then fills before loading the web_info URL into the first web view.
 * webViewList is the shared stack: its first entry is the dialog's own view and its last is the
 * one on top. goBack and updateBackButton rely on it holding at least one view, which initContent
 * ensures. Subclasses supply the request tag and name and may swap the WebViewClient.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

/**
 * A full-screen dialog with a back button above a web view. The theme comes from the
 * "android:theme" argument and the page from the "web_info" argument (NXPWebInfo as JSON). Each
 * window that a page opens is stacked as another web view on top of the dialog's own.
 */
public abstract class NPWebDialogFullScreen extends DialogFragment {
    protected Button backButton;
    protected List<WebView> webViewList = new ArrayList<WebView>();
    private FrameLayout webViewFrame;

    public static int getToyDefaultTheme(Activity activity) {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    public abstract NXToyRequestTag getRequestTag();

    public abstract String getDialogName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the Dialog is built, since DialogFragment ignores setStyle after that; a
        // missing key reads as 0, which leaves the theme choice to DialogFragment.
        setStyle(STYLE_NORMAL, getArguments().getInt("android:theme"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        initContent(dialog);
        return dialog;
    }

    public void initContent(Dialog dialog) {
        Context context = dialog.getContext();
        backButton = new Button(context);
        backButton.setText("Back");
        // INVISIBLE, not GONE, keeps its space, so the web view does not shift when the button
        // shows.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        webViewFrame = new FrameLayout(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(backButton);
        layout.addView(webViewFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(layout);

        NXPWebInfo webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info"), NXPWebInfo.class);
        // This is the first call, so the view becomes entry 0, the one goBack never closes.
        addWebView(context).loadUrl(webInfo.getUrl());
    }

    public WebViewClient getWebViewClient() {
        // A fresh client for each web view. The back button is refreshed from
        // NPWebViewClient.onPageFinished, so an override that returns another client type drops
        // that refresh.
        return new NPWebViewClient();
    }

    protected String getPageServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page).getUrl();
    }

    private WebView addWebView(Context context) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // onCreateWindow below is called only with this turned on.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(getWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(addWebView(view.getContext()));
                // The new view, already stacked by addWebView, was handed back through the
                // transport; sending the message finishes opening the window, and true reports
                // that one was made.
                resultMsg.sendToTarget();
                return true;
            }
        });
        // In a FrameLayout each later child draws over the earlier ones, which is what puts a new
        // view on top.
        webViewFrame.addView(webView);
        webViewList.add(webView);
        return webView;
    }

    /**
     * Closes the top stacked web view, or else goes back in the dialog's own view's history.
     */
    private void goBack() {
        // With [own, popup], the popup is removed and destroyed, and the button is then judged on
        // own. With only own, it goes back in history if it can; otherwise nothing happens.
        WebView top = webViewList.get(webViewList.size() - 1);
        if (webViewList.size() > 1) {
            webViewList.remove(top);
            webViewFrame.removeView(top);
            top.destroy();
            updateBackButton(webViewList.get(webViewList.size() - 1));
        } else if (top.canGoBack()) {
            top.goBack();
        }
    }

    private void updateBackButton(WebView view) {
        // Shown while anything is stacked or the given view has history.
        backButton.setVisibility(webViewList.size() > 1 || view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
    }

    public class NPWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            checkCanGoBack(view, url);
        }

        /**
         * A hook for subclasses to override; here it only refreshes the back button.
         */
        public void checkCanGoBack(WebView view, String url) {
            updateBackButton(view);
        }
    }
}
