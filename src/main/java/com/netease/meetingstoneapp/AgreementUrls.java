package com.netease.meetingstoneapp;

/**
 * The addresses of the user agreement, the privacy policy and the terms of service, as the
 * service contract screen last read them from the server's eula settings; null before that.
 */
public class AgreementUrls {
    public static String userAgreementUrl;
    public static String privacyPolicyUrl;
    public static String termsServiceUrl;
}
