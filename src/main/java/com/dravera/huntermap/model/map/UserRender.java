/*
 * Draws each user profile on a Google Map as a marker whose icon is a bitmap taken from one
 * inflated layout holding an avatar view and a background view. Each icon render overwrites those
 * shared views and then snapshots them through IconGenerator, so the avatar must be set before the
 * background is chosen and the bitmap is made. The user whose id equals userId gets the navigation
 * background. setNavigateTo redraws the old and the new highlighted user, and setZoom supplies the
 * camera zoom that decides whether items are grouped into clusters.
 */
package com.dravera.huntermap.model.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.utils.ImageLoader;

public class UserRender extends DefaultClusterRenderer<UserProfileEntity> {

    private Context context;
    private ClusterManager<UserProfileEntity> clusterManager;
    /**
     * Starts at the camera zoom seen in the constructor and changes only through setZoom;
     * shouldRenderAsCluster reads it.
     */
    private float zoom;
    private String userId;

    /**
     * The generator and the two views are created once and reused for every marker, so each icon
     * reflects whatever was last written into the views.
     */
    private IconGenerator mIconGenerator;
    private RoundedImageView imageView;
    private ImageView backround;

    public UserRender(Context context, GoogleMap map, ClusterManager<UserProfileEntity> clusterManager, String userId) {
        super(context, map, clusterManager);
        this.zoom = map.getCameraPosition().zoom;
        this.context = context;
        this.clusterManager = clusterManager;
        this.userId = userId;

        prepareIconGenerator();
    }

    /**
     * The previously highlighted user is looked up before userId is replaced, so its marker is
     * redrawn with the normal background; reassigning first would leave two markers highlighted.
     */
    public void setNavigateTo(String navigateTo) {
        UserProfileEntity user = findUser(userId);
        userId = navigateTo;
        drawItem(user);
        user = findUser(userId);
        drawItem(user);
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    protected void onClusterItemRendered(final UserProfileEntity clusterItem, final Marker marker) {
        // With a photo, the thumbnail loads asynchronously and the icon is built in the callback;
        // without one, the default avatar is drawn at once.
        if (clusterItem.getProfilePhoto() != null) {
            ImageLoader.loadImageForMarker(context, clusterItem.getProfilePhoto().getThumb().getPath(), new ImageLoader.ImageCallback() {
                @Override
                public void onLoadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    setIcon(clusterItem, marker);
                }

                @Override
                public void onLoadError(Drawable errorDrawable) {
                    imageView.setImageResource(R.drawable.img_user_default);
                    setIcon(clusterItem, marker);
                }
            });
        } else {
            imageView.setImageResource(R.drawable.img_user_default);
            setIcon(clusterItem, marker);
        }
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<UserProfileEntity> cluster) {
        // Groups only when there are two or more items and the zoom is below 20; for example,
        // three users at zoom 19.5 form a cluster, while at zoom 20 each gets its own marker.
        return cluster.getSize() > 1 && zoom < 20;
    }

    private void prepareIconGenerator() {
        mIconGenerator = new IconGenerator(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The view is inflated with no parent; IconGenerator measures and lays it out itself when
        // makeIcon runs.
        View view = layoutInflater.inflate(R.layout.view_user, null);

        imageView = view.findViewById(R.id.avatar);
        backround = view.findViewById(R.id.user_background);

        mIconGenerator.setContentView(view);
        // Clearing the background removes IconGenerator's default bubble frame, so the icon is
        // only the inflated layout.
        mIconGenerator.setBackground(null);
    }

    private void setIcon(UserProfileEntity clusterItem, Marker marker) {
        if (clusterItem.getId().equals(userId)) {
            backround.setImageResource(R.drawable.ic_user_background_nav);
        } else {
            backround.setImageResource(R.drawable.ic_user_background);
        }
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()));
    }

    /**
     * Scans every item the clustering algorithm holds; if several share the id, the last one wins,
     * and null is returned when none match.
     */
    private UserProfileEntity findUser(String id) {
        UserProfileEntity user = null;
        for (UserProfileEntity clusterItem : clusterManager.getAlgorithm().getItems()) {
            if (id.equals((clusterItem).getId())) {
                user = clusterItem;
            }
        }
        return user;
    }

    /**
     * getMarker gives null when the item has no individual marker on the map, for example while it
     * sits inside a cluster, so only visible markers are redrawn.
     */
    private void drawItem(final UserProfileEntity item) {
        if (item == null) {
            return;
        }
        Marker marker = getMarker(item);
        if (marker != null) {
            onClusterItemRendered(item, marker);
        }
    }
}
