/*
 * Fills the detail screen from an AboutMapEntity carried in the start intent. bindToViewModel
 * hands that entity to the view model, and onDataReceived receives the result and fills each row.
 * setText hides a row when its raw value is empty and otherwise shows the formatted text, so a
 * template never appears with a blank placeholder. Phones and mails are split into separate
 * underlined rows built by addLink, each opening the dialer or the mail client. onDataReceived
 * relies on the view fields found in onCreate.
 */
package com.dravera.huntermap.ui.about_map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.google.maps.android.data.Feature;
import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.android.androidframework.util.system_utils.EMailLetter;
import com.dravera.android.androidframework.util.system_utils.MailUtils;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.AboutMapEntity;
import com.dravera.huntermap.model.AboutMapModel;
import com.dravera.huntermap.ui.show_image.ShowImageActivity;
import com.dravera.huntermap.utils.HtmlUtils;
import com.dravera.huntermap.utils.IntentUtils;
import com.dravera.huntermap.view_model.AboutMapViewModel;

/**
 * Detail screen for a hunting-ground area of a layer: its name, photo, district, size, land user,
 * addresses, hunting, status, licence, protection, phones, mails, description and link. The
 * feature's properties travel as the same AboutMapEntity AboutMarkerActivity builds for point
 * features; rows with no value are hidden.
 */
public class AboutMapActivity extends LCEActivity<AboutMapViewModel, AboutMapModel, AboutMapEntity> {

    private TextView huntingLand;
    private TextView land;
    private TextView square;
    private TextView user;
    private TextView address;
    private TextView address2;
    private TextView huntingMo;
    private TextView status;
    private TextView license;
    private TextView protectedTitle;
    private View imageContainer;
    private ImageView ivImage;
    private View ivImageOpen;
    private LinearLayout llPhone;
    private LinearLayout llMail;
    private TextView landDescription;
    private TextView tvMore;
    private View progress;

    public static Intent createStartIntent(@NonNull Context context, @NonNull Feature feature) {
        // Same property mapping and extra as the point screen, only the target class differs.
        Intent intent = AboutMarkerActivity.createStartIntent(context, feature);
        // setClass replaces only the target component, leaving the extras in place.
        intent.setClass(context, AboutMapActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_map);
        huntingLand = findViewById(R.id.hunting_land);
        land = findViewById(R.id.land);
        square = findViewById(R.id.square);
        user = findViewById(R.id.user);
        address = findViewById(R.id.address);
        address2 = findViewById(R.id.address2);
        huntingMo = findViewById(R.id.hunting_mo);
        status = findViewById(R.id.status);
        license = findViewById(R.id.license);
        protectedTitle = findViewById(R.id.protected_title);
        imageContainer = findViewById(R.id.rl_image);
        ivImage = findViewById(R.id.iv_image);
        ivImageOpen = findViewById(R.id.iv_image_open);
        llPhone = findViewById(R.id.ll_phone);
        llMail = findViewById(R.id.ll_mail);
        landDescription = findViewById(R.id.land_description);
        tvMore = findViewById(R.id.tv_more);
        progress = findViewById(R.id.about_map_progress);
        findViewById(R.id.toolbar_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();
        // Reads the entity under the point screen's key, because createStartIntent stored it
        // there; it is null if the intent lacks that extra.
        AboutMapEntity item = getIntent().getParcelableExtra(AboutMarkerActivity.BUNDLE_ITEM_ENTITY);
        getViewModel().requestData(item);
    }

    @Override
    protected View getProgressView() {
        return progress;
    }

    @Override
    protected void onDataReceived(AboutMapEntity item) {
        // The title row is set directly rather than through setText, so it stays visible even when
        // the value is empty.
        huntingLand.setText(item.getHuntingLand());
        // The raw value decides visibility while the formatted string is what is shown. For
        // example, an empty land hides the row instead of showing the district template with a
        // blank.
        setText(land, item.getLand(), getString(R.string.about_map_district, item.getLand()));
        setText(square, item.getSquare(), getString(R.string.about_map_area, item.getSquare()));
        // The user row and both address rows go through HTML parsing after the template is filled,
        // so markup in the template or in the value is rendered.
        setText(user, item.getUser(), HtmlUtils.getFromHtml(getString(R.string.about_user, item.getUser())));
        setText(address, item.getAddress(), HtmlUtils.getFromHtml(getString(R.string.about_address, item.getAddress())));
        setText(address2, item.getAddress2(), HtmlUtils.getFromHtml(getString(R.string.about_address2, item.getAddress2())));
        setText(huntingMo, item.getHuntingMo(), item.getHuntingMo());
        setText(status, item.getStatus(), item.getStatus());
        // Links inside the HTML licence and protection texts are clickable, as on the point screen.
        license.setMovementMethod(LinkMovementMethod.getInstance());
        // The empty check in the ternary keeps HTML parsing from running on a null or empty
        // licence; setText hides the row in that case anyway.
        setText(license, item.getLicense(),
                TextUtils.isEmpty(item.getLicense()) ? "" : HtmlUtils.getFromHtml(item.getLicense()));
        protectedTitle.setMovementMethod(LinkMovementMethod.getInstance());
        setText(protectedTitle, item.getProtectedText(),
                TextUtils.isEmpty(item.getProtectedText()) ? "" : HtmlUtils.getFromHtml(item.getProtectedText()));
        // With no photo, the whole image block is hidden. Otherwise Glide loads the URL, and the
        // open icon starts the full-screen view of the same URL.
        if (TextUtils.isEmpty(item.getPhoto())) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getPhoto()).into(ivImage);
            ivImageOpen.setOnClickListener(v -> startActivity(ShowImageActivity.createStartIntent(this, item.getPhoto())));
        }
        // toString drops the spans, so the description shows as plain text with the tags removed,
        // unlike the licence and protection rows.
        setText(landDescription, item.getDescription(),
                TextUtils.isEmpty(item.getDescription()) ? "" : HtmlUtils.getFromHtml(item.getDescription()).toString());

        // Clearing first keeps rows from piling up if data arrives more than once.
        llPhone.removeAllViews();
        if (!TextUtils.isEmpty(item.getPhone())) {
            // Splits on commas, trims each part and skips blank parts; for example, "123, ,456"
            // gives two rows, 123 and 456.
            for (String phone : item.getPhone().split(",")) {
                if (!TextUtils.isEmpty(phone.trim())) {
                    addLink(llPhone, phone.trim()).setOnClickListener(v -> IntentUtils.launchPhone(this, phone.trim()));
                }
            }
        }
        llMail.removeAllViews();
        // Mail addresses are read from the site field.
        if (!TextUtils.isEmpty(item.getSite())) {
            // ";" takes priority over "," as the separator, as on the point screen.
            for (String mail : item.getSite().split(item.getSite().contains(";") ? ";" : ",")) {
                if (!TextUtils.isEmpty(mail.trim())) {
                    // Each row opens the mail client with that single address filled in.
                    addLink(llMail, mail.trim()).setOnClickListener(v -> MailUtils.writeEmail(this,
                            new EMailLetter.EmailBuilder().withAddress(mail.trim()).build()));
                }
            }
        }

        if (TextUtils.isEmpty(item.getLink())) {
            tvMore.setVisibility(View.GONE);
        } else {
            // Decoding the HTML turns entity-encoded characters into a plain URL.
            String url = HtmlUtils.getFromHtml(item.getLink()).toString();
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setOnClickListener(v -> {
                try {
                    // If no app can view the URL, a toast is shown instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    showToast(R.string.app_web_error);
                }
            });
        }
    }

    @Override
    protected void onError(Throwable t) {
        // Any failure of the request shows one generic toast.
        showToast(R.string.error_about_map);
    }

    /**
     * Helper for optional rows: visibility depends on value, while the shown text comes from text,
     * so callers can format the text freely.
     */
    private void setText(TextView view, String value, CharSequence text) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a single-line, underlined TextView in the link style, appends it to container and
     * returns it so the caller can attach the click action.
     */
    private TextView addLink(LinearLayout container, String text) {
        TextView textView = new TextView(this);
        TextViewCompat.setTextAppearance(textView, R.style.AboutMapLink);
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        container.addView(textView);
        return textView;
    }
}
