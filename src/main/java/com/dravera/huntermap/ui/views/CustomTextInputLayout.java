/*
 * A TextInputLayout that sets a Roboto font from assets on itself each time a child is added.
 * EditText children also get cursor handling: the cursor moves to the end on focus, and to the
 * start on focus loss or an editor action.
 */
package com.dravera.huntermap.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout  {


    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setFont() {
        // Posting defers the font change until the layout's current work finishes; the typeface is
        // loaded from assets again for every added child.
        post(() -> {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"));
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        setFont();

        if (child instanceof EditText) {
            EditText editText = (EditText) child;

            // This replaces any focus listener that was set on the EditText before it was added.
            editText.setOnFocusChangeListener((view, isFocused) -> {
                EditText editText1 = (EditText) view;

                if (isFocused) {
                    editText1.setSelection(editText1.getText().length());
                } else {
                    editText1.setSelection(0);
                }
            });

            editText.setOnEditorActionListener((view, actionId, event) -> {
                EditText editText1 = (EditText) view;
                editText1.setSelection(0);
                // Returning false lets the default editor action still run.
                return false;
            });
        }
    }
}
