package com.dravera.huntermap.ui.map.renders;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.PointEntity;

/**
 * Draws the user's markers. The marker being navigated to, whose id equals navigateTo, gets the
 * red icon; every other marker the plain one.
 */
public class MarkerRender extends DefaultClusterRenderer<PointEntity> {

    private ClusterManager<PointEntity> clusterManager;
    private float zoom;
    private String navigateTo;

    public MarkerRender(Context context, GoogleMap map, ClusterManager<PointEntity> clusterManager, String navigateTo) {
        super(context, map, clusterManager);
        // Starts from the camera zoom at construction. Later changes reach shouldRenderAsCluster
        // only through setZoom.
        this.zoom = map.getCameraPosition().zoom;
        this.clusterManager = clusterManager;
        this.navigateTo = navigateTo;
    }

    /**
     * Redraws the previous target with the plain icon and the new one with the red icon.
     */
    public void setNavigateTo(String navigateTo) {
        PointEntity previous = findPoint(this.navigateTo);
        this.navigateTo = navigateTo;
        drawItem(previous);
        drawItem(findPoint(navigateTo));
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    protected void onBeforeClusterItemRendered(PointEntity item, MarkerOptions markerOptions) {
        markerOptions.icon(getIcon(item)).title(item.getTitle());
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<PointEntity> cluster) {
        // Same rule as the users layer: groups of two or more cluster below zoom 20.
        return cluster.getSize() > 1 && zoom < 20;
    }

    private BitmapDescriptor getIcon(PointEntity item) {
        boolean isTarget = navigateTo != null && navigateTo.equals(item.getId());
        return BitmapDescriptorFactory.fromResource(isTarget ? R.drawable.ic_marker_info_red : R.drawable.ic_marker_info);
    }

    /**
     * Returns null for a null id or when no item matches.
     */
    private PointEntity findPoint(String id) {
        if (id == null) {
            return null;
        }
        for (PointEntity item : clusterManager.getAlgorithm().getItems()) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private void drawItem(PointEntity item) {
        if (item == null) {
            return;
        }
        // getMarker gives null while the item is drawn inside a cluster.
        Marker marker = getMarker(item);
        if (marker != null) {
            marker.setIcon(getIcon(item));
        }
    }
}
