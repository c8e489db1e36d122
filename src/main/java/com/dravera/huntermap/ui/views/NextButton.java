/*
 * A button whose label follows its enabled state, taking the two labels from NextButton attributes
 * in XML.
 */
package com.dravera.huntermap.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dravera.huntermap.R;

public class NextButton extends AppCompatButton {

    private String enableText;
    private String disableText;


    /**
     * Reads no attributes, so both labels stay null with this constructor.
     */
    public NextButton(Context context) {
        super(context);
    }

    private void prepareStyles(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NextButton, 0, 0);

        // The initial label is chosen from the enabled state at inflation; recycling in finally
        // returns the TypedArray even if reading fails.
        try {
            // indices within R.styleable.NextButton
            this.enableText = attributes.getString(1);
            // getString returns null for an attribute absent from the XML.
            this.disableText = attributes.getString(0);
            this.setText(isEnabled() ? enableText : disableText);
        } finally {
            attributes.recycle();
        }
    }

    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepareStyles(context, attrs);
    }

    public NextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepareStyles(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Every enabled change overwrites the current text with the matching label.
        this.setText(enabled ? this.enableText : this.disableText);
    }
}
