/*
 * Hands out one shared instance, and each getInstance call also rebinds the preference controller
 * to the given activity's application context, so call it before anything reads device facts. The
 * other getters read the preference controller and session manager at call time and wrap locale
 * and country in small holders.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;

/**
 * The front door of this code: getInstance hands the app's Context on to the preference controller.
 */
public class NPAccount {
    public static final int LoginTypeEmail = 1;

    private static final NPAccount instance = new NPAccount();

    public static NPAccount getInstance(Activity activity) {
        NXToyCommonPreferenceController.getInstance().setContext(activity);
        return instance;
    }

    public LocaleInfo getLocale() {
        // Holds the full form, such as "en_US", while CountryInfo holds only "US".
        return new LocaleInfo(NXToyCommonPreferenceController.getInstance().getLocale());
    }

    public CountryInfo getCountry() {
        return new CountryInfo(NXToyCommonPreferenceController.getInstance().getCountry());
    }

    public int getLoginType() {
        // 0 until a session is set, since the empty session's login type is 0.
        return NXToySessionManager.getInstance().getSession().getLoginType();
    }

    public static final class LocaleInfo {
        private final String localeCode;

        LocaleInfo(String localeCode) {
            this.localeCode = localeCode;
        }

        public String getLocaleCode() {
            return localeCode;
        }
    }

    public static final class CountryInfo {
        private final String countryCode;

        CountryInfo(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
