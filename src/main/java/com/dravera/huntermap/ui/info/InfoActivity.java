/*
 * Shows an info page. HTML text from a string resource is loaded into a WebView, and the toolbar
 * back arrow acts like the system back key.
 */
package com.dravera.huntermap.ui.info;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.android.androidframework.ui.base.BaseActivity;
import com.dravera.huntermap.R;

public class InfoActivity extends BaseActivity {

    @BindView(R.id.description)
    WebView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        // With a null base URL and a null history URL, the markup is loaded as it is. The MIME
        // type and the encoding also come from string resources.
        description.loadDataWithBaseURL(null,
                getString(R.string.info_description),
                getString(R.string.mime_type_html),
                getString(R.string.utf8),
                null);
    }
}
