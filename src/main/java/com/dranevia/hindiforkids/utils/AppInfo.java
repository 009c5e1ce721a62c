package com.dranevia.hindiforkids.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Class to fetch and get app info.
 */

public class AppInfo {
    Context context;
    Calendar calendar;
    SharedPreferences preferences;
    /**
     * The calendar is captured once here, so getDateTime reports construction time, while
     * getTimeStamp reports the time of each call.
     */
    public AppInfo(Context context){
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        calendar = Calendar.getInstance();
    }

    /**
     * If a put throws, the fields added before it are still returned and later keys are absent.
     */
    public String getInfoJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("isPremium", getPremiumFlag());
            object.put("isDonated",getDonatedFlag());
            object.put("appVersion",getVersionCode());
            object.put("timeZone",getTimeZoneId());
            object.put("networkType", getNetworkType());
            object.put("timeStamp",getTimeStamp());
            object.put("dateTime",getDateTime());
            object.put("deviceWidth",getDeviceWidth());
            object.put("deviceHeight",getDeviceHeight());
            object.put("deviceDensity",getDeviceDensity());
            object.put("appInstallId",getAppInstallId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * method to get Donation Product Id
     */
    public String getDonationProductId() {
        return preferences.getString("DONATION_PRODUCT_ID", "");
    }

    /**
     * method to get Donation purchased details
     */
    public String getDonationPurchasedJson() {
        return preferences.getString("DONATION_PURCHASED_JSON", "");
    }

    /**
     * method to get app install id
     */
    public String getAppInstallId() {
        // Returns "0" when no install id has been stored yet.
        return preferences.getString("appInstallId", "0");
    }

    /**
     * Method to get app version code (as Integer)
     *
     * @return versionCode
     */
    public int getVersionCode() {
        // Falls back to 0 when the package lookup fails.
        try {
            int v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return v;
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do
        }
        return 0;
    }
    /**
     * Method to get app version name (as String)
     *
     * @return versionName
     */
    public String getVersionName() {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v;
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do
        }
        return "";
    }


    /**
     * method to get Date Time in String
     */
    public String getDateTime() {
        // Uses a 24-hour clock in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = sdf.format(calendar.getTime());
        return dateTime;
    }

    /**
     * Method to get Device Density in float
     */
    public float getDeviceDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Method to get Device Name
     *
     * @return stDeviceName
     */
    public String getDeviceName() {
        String stDeviceName = Build.BRAND + " " + Build.MODEL;
        // Uppercases only the first character, e.g. brand "acme" and model "x1" give "Acme x1".
        // The string is never empty because of the joining space.
        stDeviceName = stDeviceName.substring(0, 1).toUpperCase() + stDeviceName.substring(1);
        return stDeviceName;
    }

    /**
     * Method to get OS Version
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Method to get Device Window Height
     */
    public int getDeviceHeight() {
        // Pixel size of the current display metrics, which can differ between orientations.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Method to get Device Window Width
     */
    public int getDeviceWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * method to get if user donated or not.
     */
    public String getDonatedFlag() {
        // Sent as "Y"/"N" strings, not booleans. The value is "N" when the preference was never
        // set.
        return preferences.getBoolean("IS_DONATED", false) ? "Y" : "N";
    }

    /**
     * method to get Network Type
     */
    public String getNetworkType() {
        return new NetworkStatus().getNetworkType(context);
    }

    /**
     * method to get if user is premium or not.
     */
    public String getPremiumFlag() {
        // Sent as "Y"/"N" strings, defaulting to "N" when the preference was never set.
        return preferences.getBoolean("IS_PREMIUM", false) ? "Y" : "N";
    }

    /**
     * method to get the current timestamp
     */
    public String getTimeStamp() {
        // Milliseconds since the Unix epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Method to get Time Zone Id
     *
     * @return ID
     */
    public String getTimeZoneId() {
        String ID = TimeZone.getDefault().getID();
        return ID;
    }
}
