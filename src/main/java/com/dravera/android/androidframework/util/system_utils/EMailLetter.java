/*
 * Holds a mail address set through EmailBuilder, the only way to get an instance.
 */
package com.dravera.android.androidframework.util.system_utils;

/**
 * A letter to be written in the user's mail app.
 */
public class EMailLetter {

    private String address;

    private EMailLetter() {
    }

    public String getAddress() {
        return address;
    }

    public static class EmailBuilder {

        private final EMailLetter letter = new EMailLetter();

        public EmailBuilder withAddress(String address) {
            letter.address = address;
            return this;
        }

        /**
         * Returns the same letter each time, so a later withAddress call changes letters already
         * built.
         */
        public EMailLetter build() {
            return letter;
        }
    }
}
