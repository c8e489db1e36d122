/*
 * Persists app settings and small pieces of state in one private SharedPreferences file named
 * user_prefs, plus a Gson instance for storing whole objects as JSON. Each typed getter reads one
 * key and supplies its own default when the key is absent, and each setter writes one key. The
 * boolean-returning writers call commit, which writes synchronously and reports whether the write
 * succeeded. The void writers call apply, which returns nothing and finishes the disk write in the
 * background. Instances built from different Contexts open the same named file, so they see each
 * other's values.
 */
package com.dravera.android.androidframework.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

public class SharedPref {

    /**
     * Name of the preferences file; changing it starts from an empty store and leaves values
     * written under the old name unread.
     */
    private static final String SHARED_PREFERENCES_NAME = "user_prefs";

    // Fields for saving
    private static final String IS_COMMONSUB_BOUGHT = "common_sub_first_bought_id";
    private static final String HAS_SUBSCRIPTION = "has_subscription";
    private static final String IS_COMMON_CANCELLED = "is_common_sub_cancelled_id";
    private final static String LOGIN_VIA_SOCIAL = "login_via_social";
    private final static String SOCIAL_NETWORK_TYPE = "social_network";
    private static final String SYNC_MODE = "sync_mode";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String SHOW_SYNC_MODE = "show_sync_info";
    private static final String GOOGLE_ALERT = "google_alert_visible";
    private static final String USER_ID = "user_id";
    private static final String REGION_ID = "region_id";
    private static final String REGION_IAP_ID = "region_iap_id";
    private static final String SELECTED_REGIONS_IDS = "selected_regions_ids";
    private static final String MAP_STYLE_ID = "map_style_id";
    private static final String TOPOLAYERS_MODE = "topolayers_mode";
    private static final String SELECTED_TOPOLAYERS_FOLDER = "selected_topolayers_folder";
    private static final String SELECTED_TOPOLAYER = "selected_topolayer";
    private static final String MAP_MARKERS_VISIBLE = "markers_visible";
    private static final String NAVIGATE_TO_MARKER_ID = "navigate_to_marker_id";
    private static final String NAVIGATE_TO_LAYER_MARKER_LATITUDE = "navigate_to_layer_marker_latitude";
    private static final String NAVIGATE_TO_LAYER_MARKER_LONGITUDE = "navigate_to_layer_marker_longitude";
    private static final String NAVIGATE_TO_USER_ID = "navigate_to_user_id";
    private static final String SHOULD_LOAD_DEFAULT = "should_load_default_layers";
    private static final String USER_VISIBILITY = "is_user_visible";
    private static final String USER_VISIBILITY_CHANGED_FLAG = "user_visibility_changed_flag";
    /**
     * Uses its own key string, distinct from USER_VISIBILITY_CHANGED_FLAG's, so the
     * geolocation-info flag and the visibility-changed flag never overwrite each other.
     */
    private static final String CHOW_GEOLOCATION_INFO = "is_user_visible_changed_flag";


    /**
     * Shared by every accessor and also handed out by getPrefs, so direct edits through that
     * object land in the same file.
     */
    private final SharedPreferences prefs;
    /**
     * Used only by putObject and getObject for JSON conversion.
     */
    private final Gson gson;

    public SharedPref(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    /**
     * Defaults to true, so the info counts as shown until setGeolocInfo(false) has been written.
     */
    public boolean getGeolocInfo(){
        return prefs.getBoolean(CHOW_GEOLOCATION_INFO, true);
    }

    public boolean setGeolocInfo(boolean value){
        return prefs.edit().putBoolean(CHOW_GEOLOCATION_INFO, value).commit();
    }


    /**
     * Returns a new empty set when nothing is stored; a stored set comes from SharedPreferences
     * itself and should be copied before it is changed, because the framework does not expect its
     * returned set to be modified.
     */
    public Set<String> getSelectedRegionsIds() {
        return prefs.getStringSet(SELECTED_REGIONS_IDS, new HashSet<String>());
    }

    /**
     * Only the set's contents are kept, not any order; passing null removes the key, so the getter
     * falls back to an empty set.
     */
    public boolean saveSelectedRegionsIds(Set<String> regionsIds) {
        return prefs.edit().putStringSet(SELECTED_REGIONS_IDS, regionsIds).commit();
    }

    public boolean getSyncMode() {
        return prefs.getBoolean(SYNC_MODE, true);
    }

    public boolean setSyncMode(boolean value) {
        return prefs.edit().putBoolean(SYNC_MODE, value).commit();
    }


    public boolean getTopoLayersMode() {
        return prefs.getBoolean(TOPOLAYERS_MODE, true);
    }

    public boolean setTopoLayersMode(boolean value) {
        return prefs.edit().putBoolean(TOPOLAYERS_MODE, value).commit();
    }

    public boolean saveSelectedTopoLayersFolder(String remoteFolderName) {
        return prefs.edit().putString(SELECTED_TOPOLAYERS_FOLDER, remoteFolderName).commit();
    }

    /**
     * Returns null, not an empty string, when no folder has been saved.
     */
    public String getSelectedTopolayersFolder(){
        return prefs.getString(SELECTED_TOPOLAYERS_FOLDER, null);
    }

    public boolean saveSelectedTopoLayer(int topoLayerId) {
        return prefs.edit().putInt(SELECTED_TOPOLAYER, topoLayerId).commit();
    }

    /**
     * -1 signals that no topolayer has been saved yet.
     */
    public int getSelectedTopoLayerId() {
        return prefs.getInt(SELECTED_TOPOLAYER, -1);
    }

    public boolean setShowSyncInfo(boolean value) {
        return prefs.edit().putBoolean(SHOW_SYNC_MODE, value).commit();
    }

    public boolean isShowSyncInfo() {
        return prefs.getBoolean(SHOW_SYNC_MODE, true);
    }

    public boolean setShowGoogleAlert(boolean value) {
        return prefs.edit().putBoolean(GOOGLE_ALERT, value).commit();
    }

    public boolean isShowGoogleAlert() {
        return prefs.getBoolean(GOOGLE_ALERT, true);
    }

    public boolean setHasCommonSubBought(boolean value) {
        return prefs.edit().putBoolean(IS_COMMONSUB_BOUGHT, value).commit();
    }

    public boolean isHasCommonSubBought() {
        return prefs.getBoolean(IS_COMMONSUB_BOUGHT, false);
    }

    public boolean setHasCommonCanceled(boolean value) {
        return prefs.edit().putBoolean(IS_COMMON_CANCELLED, value).commit();
    }

    public boolean isCommonCancelled() {
        return prefs.getBoolean(IS_COMMON_CANCELLED, false);
    }

    public boolean setFirstLaunch(boolean value) {
        return prefs.edit().putBoolean(FIRST_LAUNCH, value).commit();
    }

    /**
     * True until setFirstLaunch(false) is written, so a fresh install or a clearAll reports a
     * first launch again.
     */
    public boolean isFirstLaunch() {
        return prefs.getBoolean(FIRST_LAUNCH, true);
    }

    public boolean saveUserId(String userId) {
        return prefs.edit().putString(USER_ID, userId).commit();
    }

    /**
     * Empty string, not null, when nothing is stored; the region, IAP region, navigate marker and
     * navigate user getters follow the same rule.
     */
    public String getUserId() {
        return prefs.getString(USER_ID, "");
    }

    public boolean saveSelectedRegion(String regionId) {
        return prefs.edit().putString(REGION_ID, regionId).commit();
    }

    public String getSelectedRegion() {
        return prefs.getString(REGION_ID, "");
    }

    public boolean saveSelectedIapRegion(String regionId) {
        return prefs.edit().putString(REGION_IAP_ID, regionId).commit();
    }

    public String getSelectedIapRegion() {
        return prefs.getString(REGION_IAP_ID, "");
    }


    public boolean saveMapStyle(int styleId) {
        return prefs.edit().putInt(MAP_STYLE_ID, styleId).commit();
    }

    public boolean saveMarkerVisible(boolean visible) {
        return prefs.edit().putBoolean(MAP_MARKERS_VISIBLE, visible).commit();
    }

    /**
     * Falls back to style 1 when no style has been saved.
     */
    public int getMapStyle() {
        return prefs.getInt(MAP_STYLE_ID, 1);
    }

    public boolean getMarkersVisible() {
        return prefs.getBoolean(MAP_MARKERS_VISIBLE, true);
    }

    public String getNavigateMarkerId() {
        return prefs.getString(NAVIGATE_TO_MARKER_ID, "");
    }

    public boolean saveNavigateMarkerId(String markerId) {
        return prefs.edit().putString(NAVIGATE_TO_MARKER_ID, markerId).commit();
    }

    /**
     * Returns 0 when unset, which cannot be told apart from a stored latitude of exactly 0; the
     * longitude getter below behaves the same way.
     */
    public float getNavigateLayerMarkerLatitude() {
        return prefs.getFloat(NAVIGATE_TO_LAYER_MARKER_LATITUDE, 0);
    }

    public float getNavigateLayerMarkerLongitude() {
        return prefs.getFloat(NAVIGATE_TO_LAYER_MARKER_LONGITUDE, 0);
    }

    /**
     * Both coordinates go through one editor and one commit, so they are stored together.
     * Narrowing to float keeps about seven significant digits: near 50 degrees, neighbouring float
     * values are 2^-18, roughly 0.0000038 degrees, apart.
     */
    public boolean saveNavigateLayerMarkerLocation(double latitude, double longitude) {
        return prefs.edit()
                .putFloat(NAVIGATE_TO_LAYER_MARKER_LATITUDE, (float) latitude)
                .putFloat(NAVIGATE_TO_LAYER_MARKER_LONGITUDE, (float) longitude)
                .commit();
    }

    public String getNavigateUserId() {
        return prefs.getString(NAVIGATE_TO_USER_ID, "");
    }

    public boolean saveNavigateUserId(String userId) {
        return prefs.edit().putString(NAVIGATE_TO_USER_ID, userId).commit();
    }

    //// Working with Object json

    public void putObject(Object object) {
        // The object must be non-null, since its class name is read on the next line.
        String json = gson.toJson(object);
        // Keyed by the simple class name, which gives one slot per class. Saving another instance
        // replaces the previous one, and classes with the same simple name in different packages
        // share a slot.
        prefs.edit().putString(object.getClass().getSimpleName(), json).apply();
    }

    public <T> T getObject(Class<T> objectClass) {
        // Reads the slot that putObject wrote for the same simple class name; a missing slot
        // returns null without any parsing.
        String json = prefs.getString(objectClass.getSimpleName(), null);
        if (json == null) return null;
        // Malformed or incompatible JSON is logged and reported as null, so callers get the same
        // result as for a missing entry.
        try {
            return gson.fromJson(json, objectClass);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Can't construct object " + objectClass.getSimpleName());
            return null;
        }
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Removes every key in the file, including objects saved by putObject.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    /**
     * apply updates the in-memory values at once, so isLoggedViaSocial reads true immediately,
     * even before the disk write finishes.
     */
    public void setLoginViaSocial() {
        prefs.edit().putBoolean(LOGIN_VIA_SOCIAL, true).apply();
    }

    public void unsetLoginViaSocial() {
        prefs.edit().putBoolean(LOGIN_VIA_SOCIAL, false).apply();
    }

    public boolean isLoggedViaSocial() {
        return prefs.getBoolean(LOGIN_VIA_SOCIAL, false);
    }

    public boolean saveSocialNetworkType(String type) {
        return prefs.edit().putString(SOCIAL_NETWORK_TYPE, type).commit();
    }

    public String getSocialNetworkType() {
        // Returns the literal NONE when no type is stored, including after
        // removeSocialNetworkType.
        return prefs.getString(SOCIAL_NETWORK_TYPE, "NONE");
    }

    public boolean removeSocialNetworkType() {
        return prefs.edit().remove(SOCIAL_NETWORK_TYPE).commit();
    }

    public boolean shouldLoadDefaultLayers() {
        return prefs.getBoolean(SHOULD_LOAD_DEFAULT, false);
    }

    public void setShouldLoadDefaultLayers(boolean load) {
        prefs.edit().putBoolean(SHOULD_LOAD_DEFAULT, load).apply();
    }


    public boolean hasSubscription() {
        return prefs.getBoolean(HAS_SUBSCRIPTION, false);
    }

    public void setHasSubscription(boolean hasSubscription) {
        prefs.edit().putBoolean(HAS_SUBSCRIPTION, hasSubscription).apply();
    }

    public void setUserVisibility(boolean visibility){
        prefs.edit().putBoolean(USER_VISIBILITY, visibility).apply();
    }

    /**
     * Defaults to true, so a user counts as visible until this is set otherwise.
     */
    public boolean isUserVisible(){
        return prefs.getBoolean(USER_VISIBILITY, true);
    }

    public void setUserVisibilityChangedFlag(boolean visibilityChanged){
        prefs.edit().putBoolean(USER_VISIBILITY_CHANGED_FLAG, visibilityChanged).apply();
    }

    public boolean isUserVisibleChangedFlag(){
        return prefs.getBoolean(USER_VISIBILITY_CHANGED_FLAG, false);
    }

}
