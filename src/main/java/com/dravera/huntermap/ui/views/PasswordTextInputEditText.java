/*
 * An edit text that rates the typed password as NONE, WEAK, MEDIUM or STRONG on every text change
 * and passes the rating to an optional listener. updateState runs its checks in sequence, each
 * later match overwriting the earlier one. It dispatches the result even when the rating has not
 * changed.
 */
package com.dravera.huntermap.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordTextInputEditText extends TextInputEditText {

    public interface OnStateChangedListener {
        void onStateChanged(PasswordState state);
    }

    public enum PasswordState {
        NONE, WEAK, MEDIUM, STRONG
    }

    private PasswordState state = PasswordState.NONE;
    private OnStateChangedListener listener;

    public PasswordTextInputEditText(Context context) {
        super(context);
        prepareView();
    }

    public PasswordTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepareView();
    }

    public PasswordTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepareView();
    }

    public void setStateChangeListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    private void prepareView() {
        addTextWatcher();
    }

    private void addTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set during construction, before this watcher is added, is not rated until
                // the next change.
                updateState(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Example traces: "abc" is WEAK. "password" is one case, so it is MEDIUM with only the letters
     * point. "12345678" is MEDIUM with only the digits point, since text without letters counts as
     * one case. "abcdefgH" is first MEDIUM as all letters, then earns the letters and mixed-case
     * points and ends STRONG.
     */
    public void updateState(String newText) {
        // reset state
        if (TextUtils.isEmpty(newText)) {
            state = PasswordState.NONE;
        } else {

            // check if length is less than 8 chars
            if (newText.length() < 8) {
                state = PasswordState.WEAK;
            }

            // check if length greater than or equal to 8 and contains only digits, only alphabets,
            // only special characters or a single letter case
            if (newText.length() >= 8 && (isDigitsOnly(newText) || isAlphabetsOnly(newText) || isOneCase(newText) || isSpecialCharactersOnly(newText))) {
                state = PasswordState.MEDIUM;
            }

            // check if length is greater than or equal to 8 and meets at least two of: digits,
            // alphabets, mixed case, special characters
            if (newText.length() >= 8) {

                int goodPoints = 0;

                if (containsDigits(newText)) {
                    goodPoints++;
                }

                if (containsAlphabets(newText)) {
                    goodPoints++;
                }

                if (!isOneCase(newText)) {
                    goodPoints++;

                }

                if (containsSpecialCharacters(newText)) {
                    goodPoints++;
                }

                // More than one point means at least two of the four character classes.
                if (goodPoints > 1) {
                    state = PasswordState.STRONG;
                }
            }
        }

        dispatchState();
    }

    private boolean isDigitsOnly(String text) {
        return TextUtils.isDigitsOnly(text);
    }

    private boolean isAlphabetsOnly(String text) {
        // Java's \p{Alpha} and \p{Punct} cover ASCII letters and punctuation only, and matches
        // needs the whole string to fit.
        return text.matches("[\\p{Alpha}]*$");
    }

    private boolean isOneCase(String text) {
        // Text with no letters equals both its lower and upper case, so it counts as one case.
        return ((text.equals(text.toLowerCase()) || (text.equals(text.toUpperCase()))));
    }

    private boolean isSpecialCharactersOnly(String text) {
        return text.matches("[\\p{Punct}]*$");
    }

    private boolean containsDigits(String text) {
        // The pattern is compiled on every call; find succeeds on the first matching character
        // anywhere in the text.
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    private boolean containsAlphabets(String text) {
        // Only ASCII letters count here.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    private boolean containsSpecialCharacters(String text) {
        Pattern pattern = Pattern.compile("[\\p{Punct}]");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    private void dispatchState() {
        // Without a listener the rating is computed but not reported.
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
