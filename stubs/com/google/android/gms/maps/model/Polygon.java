package com.google.android.gms.maps.model;

// Stand-in for Google Maps' Polygon (play-services-maps needs Google Play services, not available here).
// A polygon on the stand-in GoogleMap: it keeps its outline, holes and state and leaves the map's list on remove().

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> map;
    private final List<LatLng> points;
    private List<List<LatLng>> holes;
    private final int fillColor;
    private float zIndex;
    private boolean clickable, visible;

    /** Made by GoogleMap.addPolygon; the polygon stays in the map's collection until remove(). */
    public Polygon(PolygonOptions options, Collection<Polygon> map) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
        holes = copy(options.getHoles());
        fillColor = options.getFillColor();
        zIndex = options.getZIndex();
        clickable = options.isClickable();
        visible = options.isVisible();
        map.add(this);
    }

    private static List<List<LatLng>> copy(List<? extends List<LatLng>> rings) {
        List<List<LatLng>> copy = new ArrayList<>();
        for (List<LatLng> ring : rings) {
            copy.add(new ArrayList<>(ring));
        }
        return copy;
    }

    public void remove() {
        map.remove(this);
    }

    /** The outline as it was given. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public List<List<LatLng>> getHoles() {
        return copy(holes);
    }

    public void setHoles(List<? extends List<LatLng>> holes) {
        this.holes = copy(holes);
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
