package com.telvetix.sdk.app.uitl;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtils {

    private static String getLanguageType(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language;
    }

    private static String getCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country;
    }

    private static String getAcceptLanguage(Context context) {
        String language = getLanguageType(context) + "-" + getCountry(context);
        return language;
    }

    public static String getLanguageTags(Context context) {
        String language = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().toLanguageTags();

        } else {
            language = getAcceptLanguage(context);
        }
        return language;
    }

}
