/*
 * Shows one image in a zoomable PhotoView. Callers either pass a local preview path with a
 * full-image path, or pass a single URL. onCreate checks the three extras in turn, and each one
 * present sets the image, so a later source overrides an earlier one. The preview bitmap appears
 * first and is then replaced by the full image. The full path is decoded from disk if that file
 * exists, otherwise it is handed to ImageLoader. The URL is loaded through Glide.
 */
package com.dravera.huntermap.ui.show_image;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dravera.android.androidframework.ui.base.BaseActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.utils.ImageLoader;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ShowImageActivity extends BaseActivity {

    private static final String BUNDLE_IMAGE = "image";
    private static final String BUNDLE_FULL_IMAGE = "full_image";
    private static final String BUNDLE_IMAGE_URL = "image_url";

    /**
     * Either path may be null, because onCreate skips extras whose value is null.
     */
    public static Intent createStartIntent(final Context context, String imagePath, final String fullImagePath) {
        final Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra(BUNDLE_IMAGE, imagePath);
        intent.putExtra(BUNDLE_FULL_IMAGE, fullImagePath);
        return intent;
    }

    public static Intent createStartIntent(final Context context, String imageUrl) {
        final Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra(BUNDLE_IMAGE_URL, imageUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        ButterKnife.bind(this);

        PhotoView photoView = findViewById(R.id.photo_view);
        // hasExtra alone is not enough, because putExtra with a null string still stores the key.
        if (getIntent().hasExtra(BUNDLE_IMAGE) && getIntent().getStringExtra(BUNDLE_IMAGE) != null) {
            // BitmapFactory.decodeFile returns null when the file cannot be read or decoded.
            photoView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(BUNDLE_IMAGE)));
        }

        if (getIntent().hasExtra(BUNDLE_FULL_IMAGE) && getIntent().getStringExtra(BUNDLE_FULL_IMAGE) != null) {
            String imagePath = getIntent().getStringExtra(BUNDLE_FULL_IMAGE);
            File file = new File(imagePath);
            // Any path that is not an existing file goes to ImageLoader instead of being decoded
            // here.
            if (file.exists()) {
                photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            } else {
                ImageLoader.loadImage(this, photoView, imagePath);
            }
        }
        if (getIntent().hasExtra(BUNDLE_IMAGE_URL) && getIntent().getStringExtra(BUNDLE_IMAGE_URL) != null) {
            String url = getIntent().getStringExtra(BUNDLE_IMAGE_URL);
            // Glide loads in the background, tied to this activity's lifecycle, and fills the view
            // when the load finishes.
            Glide.with(this)
                    .load(url)
                    .into(photoView);
        }
    }

    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed() {
        // The override exists so the toolbar back button can carry @OnClick and behave exactly
        // like system back.
        super.onBackPressed();
    }
}
