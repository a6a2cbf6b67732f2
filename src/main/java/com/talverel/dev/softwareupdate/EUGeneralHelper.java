package com.talverel.dev.softwareupdate;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import androidx.cardview.widget.CardView;

/**
 * Values shared by the screens: the ad ids (filled by FireBaseInitializeApp from native-lib), the
 * FastSave key names, the flags that screens hand to each other, and the update checker's
 * selected app.
 */
public class EUGeneralHelper {

    // Ad ids
    public static String ad_mob_pub_id = "";
    public static String ad_mob_app_id = "";
    public static String ad_mob_banner_ad_id = "";
    public static String ad_mob_banner_rectangle_ad_id = "";
    public static String ad_mob_splash_interstitial_ad_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String ad_mob_native_exit_ad_id = "";
    public static String ad_mob_app_open_ad_id = "";
    public static String ad_mob_reward_ad_id = "";
    public static String ad_mob_open_ads_ad_id = "";
    public static String admob_interstial_ad_id = "";

    // "1" AdMob, "2" Ad Manager
    public static String ad_type = "1";

    // FastSave keys of the ad ids and ad type
    public static final String banner_code = "banner_code";
    public static final String interstitial_code = "interstitial_code";
    public static final String native_code = "native_code";
    public static final String reward_code = "reward_code";
    public static final String open_code = "open_code";
    public static final String adtype = "adtype";
    public static String pub_id_code = "pub_id_code";

    // In-app product that removes the ads
    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public static boolean is_show_open_ad = true;
    public static boolean is_show_interstitial_ad = true;
    public static boolean is_come_from_notification = false;
    public static boolean is_come_from_home = false;

    // Package chosen in a list, read by the app details screen
    public static PackageInfo selected_package_info;

    // Tabs of the apps list
    public static CharSequence[] array_apps_tabs_title = {"Installed", "System"};
    public static int apps_total_tabs = 2;

    // App handed from the update checker's list
    public static String app_name = "";
    public static String app_package = "";
    public static String app_version = "";
    public static String install_time = "";
    public static String last_update_time = "";
    public static String check_update = "";
    public static String target_sdk_version = "";
    public static String app_path = "";
    public static String[] require_permissions;
    public static byte[] icon_byte;
    public static Bitmap icon_bitmap;

    // Cursor of the update scans over the installed packages
    public static int counter = 0;

    // Fonts in assets
    public static String app_font_path = "JosefinSans-Regular(1).ttf";
    public static String roboto_font_path = "Roboto-Regular.ttf";

    // Server of the app store's pages and of the promotion lists; the system property
    // "softwareupdate.store.url" points it at a replacement on this machine (see README).
    public static String store_url = System.getProperty("softwareupdate.store.url", "http://localhost:8000");
    public static String home_static_left_url = store_url + "/home_static_left.json";
    public static String home_static_right_url = store_url + "/home_static_right.json";

    // Most recently created native ad card of the older apps list
    public static CardView global_cardView;
}
