/*
 * Shows the details of one map feature. createStartIntent copies the feature's properties into an
 * AboutMapEntity and puts it in the start intent, bindToViewModel reads it back and hands it to
 * the view model, and onDataReceived lays out the result. Layout happens in initViews: fillViews
 * sets the text first, then each prepare method hides or fills its own section, then shared icons
 * and margins are hidden when whole groups are empty. Coordinates are shown in degrees, minutes
 * and seconds with a copy button, and links, phones, mails and the photo get click handlers that
 * open other apps or screens.
 */
package com.dravera.huntermap.ui.about_map;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.maps.android.data.Feature;
import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.android.androidframework.util.system_utils.EMailLetter;
import com.dravera.android.androidframework.util.system_utils.MailUtils;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.AboutMapEntity;
import com.dravera.huntermap.model.AboutMapModel;
import com.dravera.huntermap.ui.show_image.ShowImageActivity;
import com.dravera.huntermap.utils.FeatureUtil;
import com.dravera.huntermap.utils.HtmlUtils;
import com.dravera.huntermap.utils.IntentUtils;
import com.dravera.huntermap.view_model.AboutMapViewModel;

import java.util.Locale;

public class AboutMarkerActivity extends LCEActivity<AboutMapViewModel, AboutMapModel, AboutMapEntity> {

    /**
     * Extra key under which createStartIntent stores the entity and bindToViewModel reads it back,
     * so both sides must use this same key.
     */
    public static final String BUNDLE_ITEM_ENTITY = "bundle_item_entity";

    @BindView(R.id.hunting_land)
    TextView huntingLand;
    @BindView(R.id.land_description)
    TextView landDescription;
    @BindView(R.id.rl_image)
    RelativeLayout imageContainer;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_image_open)
    ImageView ivImageOpen;
    @BindView(R.id.tv_more)
    TextView tvMore;

    @BindView(R.id.tv_coordinates)
    TextView tvCoordinates;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    @BindView(R.id.status_margin)
    Space statusMargin;
    @BindView(R.id.status_container)
    ViewGroup statusContainer;
    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.user)
    TextView user;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.address2)
    TextView address2;

    @BindView(R.id.phone_container)
    ViewGroup phoneContainer;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.mail_container)
    ViewGroup mailContainer;
    @BindView(R.id.ll_mail)
    LinearLayout llMail;

    @BindView(R.id.icon_pin)
    ImageView iconPin;
    @BindView(R.id.lay_info)
    LinearLayout layInfo;
    @BindView(R.id.icon_mail)
    ImageView iconMail;

    @BindView(R.id.license)
    TextView license;
    @BindView(R.id.license_container)
    ViewGroup licenseContainer;

    @BindView(R.id.protected_title)
    TextView protectedTitle;
    @BindView(R.id.hunting_mo_margin)
    Space huntingMoMargin;
    @BindView(R.id.hunting_mo)
    TextView huntingMo;

    /**
     * Each property is read by its key from the feature, and initViews later treats any resulting
     * empty or null field as an absent section.
     */
    public static Intent createStartIntent(@NonNull Context context, @NonNull Feature feature) {
        System.out.println("-__________________ feature for about screen: " + feature);
        AboutMapEntity item = new AboutMapEntity();
        item.setLand(FeatureUtil.getDistrict(feature));
        item.setHuntingLand(FeatureUtil.getName(feature));
        item.setUser(feature.getProperty("user"));
        item.setPhone(feature.getProperty("phone"));
        // The "mail" property is stored as the site field, and prepareMail reads it from there and
        // splits it into addresses.
        item.setSite(feature.getProperty("mail"));
        item.setAddress(feature.getProperty("address"));
        item.setAddress2(feature.getProperty("address 2"));
        item.setSquare(feature.getProperty("area"));
        item.setStatus(feature.getProperty("status"));
        item.setProtectedText(feature.getProperty("protected"));
        item.setLicense(feature.getProperty("license"));
        item.setHuntingMo(feature.getProperty("hunting mo"));
        // Latitude and longitude are stored as strings, or as null when the feature has no point
        // coordinates; initViews parses them back with Double.parseDouble only when both are
        // non-null.
        item.setPointLatitude(FeatureUtil.getCoordinatesForPoint(feature) != null
                ? String.valueOf(FeatureUtil.getCoordinatesForPoint(feature).latitude) : null);
        item.setPointLongitude(FeatureUtil.getCoordinatesForPoint(feature) != null
                ? String.valueOf(FeatureUtil.getCoordinatesForPoint(feature).longitude) : null);
        item.setLink(feature.getProperty("link"));
        item.setPhoto(feature.getProperty("photo"));
        item.setDescription(feature.getProperty("descriptio"));
        Intent intent = new Intent(context, AboutMarkerActivity.class);
        intent.putExtra(BUNDLE_ITEM_ENTITY, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_about);
        // The bind call must come after setContentView so the layout's views exist to be found;
        // every @BindView field is null until then.
        ButterKnife.bind(this);
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();
        // Reads the entity written by createStartIntent; if the activity was started without that
        // extra, item is null and is passed to requestData as is.
        AboutMapEntity item = getIntent().getParcelableExtra(BUNDLE_ITEM_ENTITY);
        getViewModel().requestData(item);
    }

    @Override
    protected View getProgressView() {
        return null;
    }

    @Override
    protected void onDataReceived(@NonNull AboutMapEntity data) {
        // Every successful load goes through initViews, so all visibility decisions on this screen
        // come from this one entity.
        initViews(data);
    }

    @Override
    protected void onError(Throwable t) {
        // Any failure reported by the view model shows one fixed message, and the views keep
        // whatever state they had.
        showToast(R.string.error_about_map);
    }

    @Override
    @OnClick(R.id.toolbar_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The checks that follow the prepare calls only ever set views to GONE, so they can't undo a
     * hide made by a prepare method, only add more.
     */
    private void initViews(AboutMapEntity item) {

        fillViews(item);
        boolean noUser = TextUtils.isEmpty(item.getUser());
        boolean noAddress = TextUtils.isEmpty(item.getAddress());
        boolean noAddress2 = TextUtils.isEmpty(item.getAddress2());
        boolean noPhone = TextUtils.isEmpty(item.getPhone());
        boolean noSite = TextUtils.isEmpty(item.getSite());
        boolean noLicense = TextUtils.isEmpty(item.getLicense());
        boolean noStatus = TextUtils.isEmpty(item.getStatus());
        boolean noProtected = TextUtils.isEmpty(item.getProtectedText());
        boolean noHuntingMO = TextUtils.isEmpty(item.getHuntingMo());
        boolean noDescription = TextUtils.isEmpty(item.getDescription());

        prepareUser(noUser);
        prepareAddress(noAddress);
        prepareAddress2(noAddress2);
        preparePhone(noPhone, item.getPhone());
        prepareMail(noSite, item.getSite());
        prepareLicense(noLicense, item.getLicense());
        prepareStatus(noStatus, item.getStatus());
        prepareProtected(noProtected, item.getProtectedText());
        prepareHunting(noHuntingMO, item.getHuntingMo());
        prepareDescription(noDescription, item.getDescription());

        // Description is not part of this check, so a feature with only a description still loses
        // the pin icon and the info block.
        if (noUser && noAddress && noPhone && noSite && noAddress2 && noLicense && noStatus && noProtected && noHuntingMO) {
            iconPin.setVisibility(View.GONE);
            layInfo.setVisibility(View.GONE);
        }

        if (noUser && noAddress && noAddress2) {
            // This margin is hidden either here, when no user or address lines are shown, or in
            // prepareHunting when the hunting text itself is empty.
            huntingMoMargin.setVisibility(View.GONE);
        }

        if (noUser && noAddress && noAddress2 && noHuntingMO) {
            // The status margin is hidden here when everything above it is empty, and also by
            // prepareStatus when the status itself is empty.
            statusMargin.setVisibility(View.GONE);
        }

        if (item.getPointLatitude() != null && item.getPointLongitude() != null) {

            // For example, latitude "54.3456" and longitude "-2.5" are shown as 54°20'44"N,
            // 02°30'00"W.
            tvCoordinates.setText(textLatLng(Double.parseDouble(item.getPointLatitude()),
                    Double.parseDouble(item.getPointLongitude())));
            ivShare.setVisibility(View.VISIBLE);
            // The listener rebuilds the same text at click time from the entity instead of reading
            // tvCoordinates, then shows a long toast after copying.
            ivShare.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("coordinates",
                        textLatLng(Double.parseDouble(item.getPointLatitude()),
                                Double.parseDouble(item.getPointLongitude())));
                clipboard.setPrimaryClip(clip);

                Toast.makeText(AboutMarkerActivity.this, R.string.coordinates_copied, Toast.LENGTH_LONG).show();
            });

        } else {
            ivShare.setVisibility(View.GONE);
        }

        if (item.getLink() != null && !item.getLink().isEmpty()) {
            System.out.println("_____________ link url: " + item.getLink());
            // The link is decoded from HTML to a plain string before being used as a URI; when
            // there is no link, INVISIBLE rather than GONE keeps the view's space in the layout.
            String url = HtmlUtils.getFromHtml(item.getLink()).toString();
            tvMore.setText(R.string.more);
            tvMore.setOnClickListener(view -> openUrl(url));
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.INVISIBLE);
        }

        if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {
            imageContainer.setVisibility(View.VISIBLE);
            // Glide loads the photo string into ivImage; tapping the open icon passes that same
            // photo string to ShowImageActivity.
            Glide.with(this)
                    .load(item.getPhoto())
                    .into(ivImage);
            ivImageOpen.setOnClickListener(view -> startActivity(
                    ShowImageActivity.createStartIntent(AboutMarkerActivity.this, item.getPhoto())));
        } else {
            imageContainer.setVisibility(View.GONE);
        }
    }

    private void prepareAddress(boolean noAddress) {
        address.setVisibility(noAddress ? View.GONE : View.VISIBLE);
    }

    private void prepareUser(boolean noUser) {
        user.setVisibility(noUser ? View.GONE : View.VISIBLE);
    }

    /**
     * Splits on commas and skips only empty pieces: "111,,222" gives two rows, while a piece of
     * only spaces is not empty and gets a row with blank trimmed text. Clearing llPhone first
     * keeps a second delivery of data from stacking duplicate rows. Each row dials its own trimmed
     * text.
     */
    private void preparePhone(boolean noPhone, String phones) {
        if (noPhone) {
            phoneContainer.setVisibility(View.GONE);
        } else {
            llPhone.removeAllViews();
            String[] phoneList = phones.split(",");
            for (String phone : phoneList) {
                if (!TextUtils.isEmpty(phone)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView textView = createTextView(phone);
                    textView.setOnClickListener(view -> IntentUtils.launchPhone(this, textView.getText().toString()));
                    llPhone.addView(textView, layoutParams);
                }
            }
        }
    }

    private void prepareMail(boolean noMail, String mails) {
        if (noMail) {
            mailContainer.setVisibility(View.GONE);
        } else {
            llMail.removeAllViews();
            // A semicolon anywhere makes it the only divider, so "a@x;b@y,c@z" splits into "a@x"
            // and "b@y,c@z"; otherwise commas divide.
            String divider = mails.contains(";") ? ";" : ",";
            String[] emailList = mails.split(divider);
            for (String mail : emailList) {
                if (!TextUtils.isEmpty(mail)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView textView = createTextView(mail);
                    // The address is trimmed again here because the listener captures the raw
                    // split piece, not the text view's trimmed text.
                    textView.setOnClickListener(view -> {
                        MailUtils.writeEmail(AboutMarkerActivity.this, new EMailLetter.EmailBuilder()
                                .withAddress(mail.trim())
                                .build());
                    });

                    llMail.addView(textView, layoutParams);
                }
            }
        }
    }

    private void prepareAddress2(boolean noAddress2) {
        address2.setVisibility(noAddress2 ? View.GONE : View.VISIBLE);
    }

    /**
     * The license is parsed as HTML, and LinkMovementMethod makes links inside it tappable; when
     * the license is empty, the whole container is hidden.
     */
    private void prepareLicense(boolean noLicense, String license) {
        if (noLicense) {
            licenseContainer.setVisibility(View.GONE);
        } else {
            this.license.setMovementMethod(LinkMovementMethod.getInstance());
            this.license.setText(HtmlUtils.getFromHtml(license));
        }
    }

    /**
     * An empty status hides both the status container and its margin; otherwise the text is set as
     * plain, not HTML.
     */
    private void prepareStatus(boolean noStatus, String status) {
        if (noStatus) {
            statusMargin.setVisibility(View.GONE);
            statusContainer.setVisibility(View.GONE);
        } else {
            this.status.setText(status);
        }
    }

    /**
     * Handled like the license, except that an empty value hides only the title view.
     */
    private void prepareProtected(boolean noProtected, String _protected) {
        if (noProtected) {
            protectedTitle.setVisibility(View.GONE);
        } else {
            this.protectedTitle.setMovementMethod(LinkMovementMethod.getInstance());
            this.protectedTitle.setText(HtmlUtils.getFromHtml(_protected));
        }
    }

    private void prepareHunting(boolean noHuntingMO, String hunting) {
        if (noHuntingMO) {
            huntingMo.setVisibility(View.GONE);
            huntingMoMargin.setVisibility(View.GONE);
        } else {
            this.huntingMo.setText(hunting);
        }
    }

    /**
     * The description is parsed as HTML and then turned into a plain String, so only its text is
     * kept and any styling or links are dropped.
     */
    private void prepareDescription(boolean noDescription, String description) {
        if (noDescription) {
            landDescription.setVisibility(View.GONE);
        } else {
            String desc = HtmlUtils.getFromHtml(description).toString();
            landDescription.setText(desc);
        }
    }

    /**
     * User, address and address2 are each put into a format string resource and the result is
     * parsed as HTML; this runs even for empty values, and the prepare methods hide those rows
     * afterwards.
     */
    private void fillViews(AboutMapEntity item) {
        huntingLand.setText(item.getHuntingLand());
        user.setText(HtmlUtils.getFromHtml(getString(R.string.about_user, item.getUser())));
        address.setText(HtmlUtils.getFromHtml(getString(R.string.about_address, item.getAddress())));
        address2.setText(HtmlUtils.getFromHtml(getString(R.string.about_address2, item.getAddress2())));
    }

    /**
     * Splits a non-negative degree value into whole degrees, minutes and seconds, each truncated.
     * For example, 54.3456 gives 54, then 20 minutes (20.736), then 44 seconds (0.012267 × 3600 =
     * 44.16), printed "54°20'44". %02d pads to two digits but doesn't cut longer values, so a
     * longitude of 120 keeps three digits.
     */
    private String textDeg(double coord) {
        int degs = (int) coord;
        double s = coord - degs;
        int mins = (int) (s * 60);
        s -= mins / 60.0; // remaining fraction of a degree after whole minutes
        int secs = (int) (s * 60 * 60);
        return String.format(Locale.getDefault(), "%02d°%02d'%02d", degs, mins, secs);
    }

    /**
     * Signs come from the inputs and magnitudes from textDeg, so a value of exactly 0 gives S or W
     * because only a positive value picks N or E. The double quote appended after each part is the
     * seconds mark, since textDeg stops after the seconds digits.
     */
    private String textLatLng(double lat, double lng) {
        String degLat = textDeg(Math.abs(lat));
        String degLng = textDeg(Math.abs(lng));
        return degLat +
                "\"" +
                (lat > 0 ? "N" : "S") +
                ", " +
                degLng +
                "\"" +
                (lng > 0 ? "E" : "W");
    }

    /**
     * Builds one clickable row for the phone and mail lists: the font is loaded from assets on
     * each call, the text is trimmed and kept to one line, bottom padding comes from
     * phone_padding, the AboutMapLink style is applied, and underline is added by OR-ing into the
     * existing paint flags.
     */
    private TextView createTextView(String text) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        TextView textView = new TextView(this);
        textView.setTypeface(tf);
        textView.setText(text.trim());
        textView.setMaxLines(1);
        textView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.phone_padding));
        TextViewCompat.setTextAppearance(textView, R.style.AboutMapLink);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return textView;
    }

    private void openUrl(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // When no installed app can handle the URL, startActivity throws ActivityNotFoundException
        // and a toast is shown instead.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.app_web_error);
        }
    }
}
