/*
 * Holds static ad, analytics and store settings, and picks the Chartboost credentials and Google
 * Play key according to the isAmazon flag. Each getter reads isAmazon at the moment it is called.
 * The flag therefore has to hold its final value before App.onCreate hands the Chartboost ID and
 * signature to the SDK. When isAmazon is true the Amazon constants are used and the Play key is
 * null; otherwise the Android constants are used.
 */
package com.welnozo.configuration;

public class AppConfig {

    public static final boolean heyzapEnabled = true;
    public static boolean ads_Enabled = true;
    /**
     * Mutable switch read by all three getters; changing it affects only later calls, not values
     * already passed on.
     */
    public static boolean isAmazon = false;
    public static boolean isSamsung = false;
    public static String flurryID = "YOUR_FLURRY_API_KEY";
    public static String vungleAppID = "YOUR_VUNGLE_APP_ID";
    public static String everyplayAppID = "YOUR_EVERYPLAY_APP_ID";
    public static String facebookAppID = "";

    public static String getChartBoostAppID() {

        String chartID;

        if (isAmazon) {

            chartID = Amazon.chartBoostAppID;

        } else {

            chartID = Android.chartBoostAppID;

        }

        return chartID;
    }

    public static String getChartBoostAppSignature() {

        String chartSignature;

        if (isAmazon) {

            chartSignature = Amazon.chartBoostAppSignature;

        } else {

            chartSignature = Android.chartBoostAppSignature;

        }

        return chartSignature;
    }


    public static String getGooglePlayKey() {

        String googleKey;

        if (isAmazon) {

            // Callers get null rather than a key when isAmazon is set, so they must handle a
            // missing licensing key.
            googleKey = null;

        } else {

            googleKey = Android.googlePlayKey;

        }

        return googleKey;
    }

    /**
     * Holds only compile-time constants, which an inner class may declare, so the getters read
     * them statically without any instance.
     */
    public class Amazon {

        public static final String chartBoostAppID = "YOUR_AMAZON_CHARTBOOST_APP_ID";
        public static final String chartBoostAppSignature = "YOUR_AMAZON_CHARTBOOST_APP_SIGNATURE";
    }

    public class Android {

        public static final String chartBoostAppID = "YOUR_ANDROID_CHARTBOOST_APP_ID";
        public static final String chartBoostAppSignature = "YOUR_ANDROID_CHARTBOOST_APP_SIGNATURE";

        public static final String googlePlayKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    }
}
