/*
 * Collects styling choices through chained setters, and format then applies each one that was set.
 * A zero resource id or a null hint leaves the SearchView's own value in place. Views are found by
 * framework ids looked up by name when format runs, and a view that is missing or of another type
 * is skipped.
 */
package com.dravera.huntermap.view;

import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Restyles a framework SearchView: the settings are collected first and applied by format to the
 * views the SearchView holds under its "android:id/search_*" ids.
 */
public class SearchViewFormatter {

    /**
     * Each resource field stays 0 until it is set, and format treats 0 as "keep the default".
     */
    private int searchBackGroundResource;
    /**
     * Applied to the search_mag_icon view.
     */
    private int searchIconInSideResource;
    /**
     * Applied to the search_button view.
     */
    private int searchIconOutSideResource;
    private int searchCloseIconResource;
    /**
     * Colour resource ids, resolved with ContextCompat.getColor when format runs.
     */
    private int searchTextColorResource;
    private int searchHintColorResource;
    private String searchHintText;
    /**
     * Raw InputType bits, where 0 leaves the field's input type alone.
     */
    private int inputType;

    /**
     * Each setter returns this, so calls chain and end with format(searchView).
     */
    public SearchViewFormatter setSearchBackGroundResource(int resource) {
        searchBackGroundResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchIconInSide(int resource) {
        searchIconInSideResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchIconOutSide(int resource) {
        searchIconOutSideResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchCloseIconResource(int resource) {
        searchCloseIconResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchTextColorResource(int resource) {
        searchTextColorResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchHintColorResource(int resource) {
        searchHintColorResource = resource;
        return this;
    }

    public SearchViewFormatter setSearchHintText(String hintText) {
        searchHintText = hintText;
        return this;
    }

    public SearchViewFormatter setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    /**
     * The settings are not used up, so the same formatter can style several SearchViews.
     */
    public void format(SearchView searchView) {
        View plate = findView(searchView, "search_plate");
        // The plate is the background behind the text field.
        if (plate != null && searchBackGroundResource != 0) {
            plate.setBackgroundResource(searchBackGroundResource);
        }
        setIcon(findView(searchView, "search_mag_icon"), searchIconInSideResource);
        setIcon(findView(searchView, "search_button"), searchIconOutSideResource);
        setIcon(findView(searchView, "search_close_btn"), searchCloseIconResource);

        View text = findView(searchView, "search_src_text");
        // The instanceof test also covers a null view when the id is not found.
        if (text instanceof TextView) {
            TextView textView = (TextView) text;
            if (searchTextColorResource != 0) {
                textView.setTextColor(ContextCompat.getColor(searchView.getContext(), searchTextColorResource));
            }
            if (searchHintColorResource != 0) {
                textView.setHintTextColor(ContextCompat.getColor(searchView.getContext(), searchHintColorResource));
            }
            // With TYPE_TEXT_FLAG_NO_SUGGESTIONS (0x80000) the class bits are 0, so
            // TYPE_CLASS_TEXT (1) is added to give 0x80001, while a value that already names a
            // class is used as is.
            if (inputType != 0) {
                // a bare flag such as TYPE_TEXT_FLAG_NO_SUGGESTIONS keeps the text class
                textView.setInputType((inputType & InputType.TYPE_MASK_CLASS) == 0
                        ? InputType.TYPE_CLASS_TEXT | inputType : inputType);
            }
        }
        if (searchHintText != null) {
            // The hint is set through the SearchView, which shows it in its text field.
            searchView.setQueryHint(searchHintText);
        }
    }

    private static View findView(SearchView searchView, String name) {
        // Looks the name up among the framework's ids, and 0 means no such id exists on this
        // platform.
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        return id == 0 ? null : searchView.findViewById(id);
    }

    /**
     * Does nothing when the view is missing, is not an ImageView, or no icon was set.
     */
    private static void setIcon(View view, int resource) {
        if (view instanceof ImageView && resource != 0) {
            ((ImageView) view).setImageResource(resource);
        }
    }
}
