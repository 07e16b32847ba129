/*
 * Builds a language tag string for the device: the whole preferred locale list on Android N and
 * later, otherwise the single configured locale as language-country.
 */
package com.telvetix.sdk.app.uitl;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtils {

    private static String getLanguageType(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    private static String getCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    private static String getAcceptLanguage(Context context) {
        // Joined with a hyphen, e.g. "en" and "US" give "en-US". A locale without a country yields
        // "en-".
        return getLanguageType(context) + "-" + getCountry(context);
    }

    public static String getLanguageTags(Context context) {
        String language = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // toLanguageTags lists all preferred locales separated by commas, e.g. "en-US,fr-FR".
            language = LocaleList.getDefault().toLanguageTags();

        } else {
            language = getAcceptLanguage(context);
        }
        return language;
    }

}
