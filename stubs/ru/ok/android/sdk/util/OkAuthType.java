package ru.ok.android.sdk.util;

// Stand-in for the Odnoklassniki SDK's OkAuthType (the OK service cannot be reached here): how to sign in;
// the stand-in sign-in screen serves them all.

public enum OkAuthType {
    ANY, NATIVE_SSO, WEBVIEW_OAUTH
}
