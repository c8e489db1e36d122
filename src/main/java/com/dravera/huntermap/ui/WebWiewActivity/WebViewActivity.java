/*
 * Displays a web page inside a WebView, with the link and toolbar caption taken from the starting
 * intent's extras. A progress bar shows while a page loads, and an error text shows if loading
 * fails. The back arrow finishes with RESULT_OK. onCreate binds the views first because the
 * caption, client and load steps all use the bound fields, and the clients are attached before
 * loadUrl so the first page's events reach them.
 */
package com.dravera.huntermap.ui.WebWiewActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.GoogleAlert.GoogleAlertDialogFragment;
import com.dravera.huntermap.ui.maps.MapsActivity;

public class WebViewActivity extends AppCompatActivity {

    /**
     * The intent has no extras; the caller must add the caption and link extras or the page stays
     * empty.
     */
    public static Intent createStartIntent(Context context){
        return new Intent(context, WebViewActivity.class);
    }

    @BindView(R.id.webview_payment_id)
    WebView webview_payment;

    @BindView(R.id.pb_payment_id)
    ProgressBar pb_payment;

    @BindView(R.id.tv_error_payment_id)
    TextView tv_error_payment;

    @BindView(R.id.toolbar_title_web_id)
    TextView toolbar_title_web_id;

    private ProgressDialog dialog;
    /**
     * Kept so onDestroy can release the bindings.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        unbinder = ButterKnife.bind(this);
        setCaption();
        prepareWebClient();
        createwebview();
    }

    private void setCaption(){
        String caption = getIntent().getStringExtra(GoogleAlertDialogFragment.TOOLBAR_CAPTION);
        // With no caption extra, the layout's own title text stays.
        if(caption != null){
            toolbar_title_web_id.setText(caption);
        }
    }

    @Override
    protected void onDestroy() {
        new Intent(this, MapsActivity.class).putExtra(MapsActivity.BOUGHT_COMMON_SUB, 1);
        super.onDestroy();
        // unbinder is null only if onCreate stopped before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.imgv_toolbar_back_web_id)
    public void onClickBack(){
        // RESULT_OK is returned whether or not the page loaded.
        setResult(RESULT_OK);
        finish();
    }

    private void prepareWebClient(){
        webview_payment.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Fires for each page start, redirects included, so the bar can reappear during
                // one load.
                pb_payment.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_payment.setVisibility(View.GONE);
                // The WebView is made visible only here, so a page that never finishes leaves it
                // as the layout set it.
                webview_payment.setVisibility(View.VISIBLE);
                webview_payment.invalidate();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pb_payment.setVisibility(View.GONE);
                tv_error_payment.setVisibility(View.VISIBLE);
            }
        });


        // The chrome client only redraws the WebView after a custom view is shown.
        webview_payment.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                webview_payment.invalidate();
            }
        });
    }

    // Loads the monthly subscription link, falling back to the yearly one
    private void createwebview(){
        String url = getIntent().getStringExtra("monthlinkcommon");

        // A missing or empty monthly link falls back to the yearly one. For example, with
        // monthlinkcommon absent and yearlinkcommon set, the yearly URL is loaded.
        if (url == null || url.isEmpty()) {
            Log.d("**", "**createwebview: month is enpty");
            url = getIntent().getStringExtra("yearlinkcommon");
        }

        // With neither link present, nothing loads and the progress bar callbacks never fire.
        if (url == null || url.isEmpty()) {
            Log.d("**", "**createwebview: no url");
            return;
        }


        // JavaScript is enabled before loadUrl so scripts run on the first page.
        webview_payment.getSettings().setJavaScriptEnabled(true);
        webview_payment.loadUrl(url);
    }
}
