package com.dravera.huntermap.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of the profile form fields. The phone field carries decoro's RUS_PHONE_NUMBER mask,
 * "+7 (___) ___-__-__".
 */
public class ValidationUtils {

    private static final String PHONE_PATTERN = "\\+7\\d{10}";

    public static boolean isCorrectEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The phone is optional: an empty field is correct, otherwise the mask must be filled in.
     */
    public static boolean isCorrectPhone(String phone) {
        String unformatted = unformatPhoneString(phone);
        return unformatted.isEmpty() || unformatted.matches(PHONE_PATTERN);
    }

    /**
     * Drops the mask's spaces, brackets and dashes: "+7 (912) 345-67-89" gives "+79123456789".
     */
    public static String unformatPhoneString(String phone) {
        return phone == null ? "" : phone.replaceAll("[^+\\d]", "");
    }
}
