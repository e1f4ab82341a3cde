package com.calvano.inventoryapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.utils.WebCrypt;

import java.io.File;
import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for formatting, device and app details, keyboard handling, and version checks.
 */
public class Utils {
    /**
     * These formatters follow the default locale, so the decimal separator may be a comma.
     */
    public static final NumberFormat FORMATTER_4_DECIMALS = numberFormatterForDecimals(4);
    public static final NumberFormat FORMATTER_3_DECIMALS = numberFormatterForDecimals(3);
    public static final NumberFormat FORMATTER_2_DECIMALS = numberFormatterForDecimals(2);

    /**
     * Negative amounts put the minus before the dollar sign, e.g. -1234.5 formats as "-$1,234.50".
     */
    public static final DecimalFormat CURRENCY_FORMAT = new DecimalFormat("$#,##0.00;-$#,##0.00");

    private static NumberFormat numberFormatterForDecimals(int numDecimalsAllowed) {
        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(numDecimalsAllowed);
        numberFormat.setMaximumFractionDigits(numDecimalsAllowed);
        numberFormat.setGroupingUsed(false); // Used to eliminate the comma for numbers above since the comma was causing the number string to be parsed upon doing a comparison.
        return numberFormat;
    }

    public static boolean isDeveloperMode(Context context) {
        // A "debug.fts" file in external storage turns developer mode on, even for a build that is
        // not debuggable.
        File debugFileHandle = Utils.getFileHandle(context, "debug.fts");
        if (debugFileHandle.exists()) {
            return true;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Config.PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static File getFilePath(Context context) {
        // Can return null when external storage is unavailable, and getFileHandle then throws.
        return context.getExternalFilesDir(null);
    }

    public static File getFileHandle(Context context, String fileName) {
        return new File(getFilePath(context).getAbsolutePath(), fileName);
    }

    public static void closeKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new unattached view is used only to obtain a window token for
        // the call below.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Use this version of closeKeyboard if you don't have access to the Activity
     */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * With includeAllSpecs, every JVM system property is copied first, and the Build fields below
     * overwrite any key with the same name.
     */
    public static Map<String, String> getDeviceInfo(boolean includeAllSpecs) {
        Map<String, String> deviceInfoMap = new HashMap<String, String>();

        if (includeAllSpecs) {
            Properties properties = System.getProperties();
            Set<Object> keySet = properties.keySet();
            for (Object keyObject : keySet) {
                String key = (String) keyObject;
                String value = System.getProperty(key); //This returns a String value rather than an Object. It will be null if there is no property of the given name.
                deviceInfoMap.put(key, value);
            }
        }

        deviceInfoMap.put(DeviceInfoField.VERSION_RELEASE.getName(), android.os.Build.VERSION.RELEASE);
        deviceInfoMap.put(DeviceInfoField.DEVICE_NAME.getName(), android.os.Build.DEVICE);
        deviceInfoMap.put(DeviceInfoField.DEVICE_MODEL.getName(), android.os.Build.MODEL);
        deviceInfoMap.put(DeviceInfoField.PRODUCT_NAME.getName(), android.os.Build.PRODUCT);
        deviceInfoMap.put(DeviceInfoField.DEVICE_BRAND.getName(), android.os.Build.BRAND);
        deviceInfoMap.put(DeviceInfoField.BUILD_DISPLAY.getName(), android.os.Build.DISPLAY);
        deviceInfoMap.put(DeviceInfoField.CPU_ABI.getName(), android.os.Build.CPU_ABI);
        deviceInfoMap.put(DeviceInfoField.CPU_ABI2.getName(), android.os.Build.CPU_ABI2);
        deviceInfoMap.put(DeviceInfoField.HARDWARE.getName(), android.os.Build.HARDWARE);
        deviceInfoMap.put(DeviceInfoField.BUILD_ID.getName(), android.os.Build.ID);
        deviceInfoMap.put(DeviceInfoField.MANUFACTURER.getName(), android.os.Build.MANUFACTURER);
        deviceInfoMap.put(DeviceInfoField.SERIAL_NUMBER.getName(), android.os.Build.SERIAL);
        deviceInfoMap.put(DeviceInfoField.USER.getName(), android.os.Build.USER);
        deviceInfoMap.put(DeviceInfoField.HOST.getName(), android.os.Build.HOST);

        return deviceInfoMap;
    }

    public static Map<String, String> getApplicationInfo(Context context) {
        Map<String, String> appInfoMap = new HashMap<String, String>();

        try {
            // A NameNotFoundException at any step leaves the map holding only the fields filled
            // before it.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo( context.getPackageName(), 0);
            appInfoMap.put(ApplicationInfoField.PACKAGE_NAME.getName(), appInfo.packageName);
            appInfoMap.put(ApplicationInfoField.APPLICATION.getName(), context.getString(R.string.app_name));

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfoMap.put(ApplicationInfoField.APP_VERSION.getName(), packageInfo.versionName);
            appInfoMap.put(ApplicationInfoField.VERSION_CODE.getName(), String.valueOf(packageInfo.versionCode));
            appInfoMap.put(ApplicationInfoField.INSTALLATION_DATE.getName(), new Date(packageInfo.firstInstallTime).toString());
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        return appInfoMap;
    }

    /**
     * Given two lists, we return the result of subtracting the second list from the first list.
     *
     * @param firstList The first list.
     */
    public static <T> List<T> subtractFromList(List<T> firstList, List<T> secondList) {
        // Works on a copy, so neither input list changes. Each element of the second list removes
        // at most one match, e.g. [a, a, b] minus [a] gives [a, b].
        List<T> list = new ArrayList<T>(firstList);
        // This removes only the first occurrence of the item i from list so you can still have duplicates in the resulting list.
        for (T i : secondList) {
            list.remove(i);
        }
        return list;
    }

    /**
     * Returns true if the device has a rear-facing camera.
     *
     * @param context The app context.
     */
    public static boolean hasRearFacingCamera(Context context) {
        // Only the front-camera feature and the camera count are checked, so a device with just a
        // front camera is the only one reported as lacking a rear camera.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return true; // Assume there is a rear-facing camera if Android doesn't report having a front-facing one.
        }
        // If the only camera is the front-facing one, there is no rear-facing camera.
        return Camera.getNumberOfCameras() != 1;
    }

    public static String getVersionName(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns true if this is a tablet.
     */
    public static boolean isTablet(final Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Returns true if we're in landscape.
     */
    public static boolean inLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns true if we're in portrait.
     */
    public static boolean inPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Reverses the order of elements in the array so the first becomes the last and vice versa.
     */
    public static void reverseArray(String[] arrayToReverse) {
        // Halving the length leaves the middle element of an odd-length array in place, and an
        // empty array is a no-op.
        for (int i = 0; i < arrayToReverse.length / 2; i++) {
            String temp = arrayToReverse[i];
            arrayToReverse[i] = arrayToReverse[arrayToReverse.length - i - 1];
            arrayToReverse[arrayToReverse.length - i - 1] = temp;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    /**
     * Build a URL that points to the current version of the documentation, or the latest version
     * if the store version is unknown or earlier than 9.2
     */
    public static String getDocumentationUrl(Context context) {
        // Only n.n.n versions yield a major version. Any other format, or one below 9.2, falls
        // back to the latest documentation version.
        String storeVersion = Data.getInstance().getConfig().getStoreVersion();
        String storeMajorVersion = getMajorVersionFrom(storeVersion);
        if (TextUtils.isEmpty(storeMajorVersion) || compareMajorVersions(storeMajorVersion, "9.2") < 0) {
            // Versions earlier than 9.2 point to the latest
            storeMajorVersion = context.getResources().getString(R.string.posLatestVersion);
        }

        // If encryption fails, the URL is still built with an empty authorization value.
        String auth = "";
        try {
            auth = WebCrypt.encrypt(String.valueOf(new Date().getTime()));
        } catch (GeneralSecurityException ex) {
            Trc.error("Failed to create authorization key for documentation", ex);
        }

        return context.getString(R.string.doc_url, storeMajorVersion, auth);
    }

    /**
     * @return Just the major and intermediate versions (n.n)
     * Note: the major version is based on release version, so 9.2 for example refers to
     * 9.2.0 and 9.2.x patches.
     */
    public static String getMajorVersionFrom(String fullVersion) {
        if (fullVersion == null) {
            return "";
        }

        // The dots are unescaped, so any single character matches between the digits. The
        // substring cut still uses the last literal '.', e.g. "9.2.5" gives "9.2".
        Pattern versionPattern = Pattern.compile("[0-9]+.[0-9]+.[0-9]+");
        Matcher versionMatcher = versionPattern.matcher(fullVersion);
        if (versionMatcher.matches()) {
            return fullVersion.substring(0, fullVersion.lastIndexOf('.'));
        }
        return "";
    }

    /**
     * Compare the two version strings. The strings must be of the form "n.n" where n is a number.
     * <p/>
     * Returns -1 if the current version is older, 0 if the two versions are the same and 1 if the desired
     * version is older. Also returns 0 if the versions cannot be compared.
     * <p/>
     * For example, comparing current="9.2" with desired="9.4" returns -1 because 9.2 is older than 9.4. And
     * comparing current="9.2" with desired="10.1" returns -1 because 9.2 is older than 10.1.
     */
    private static int compareMajorVersions(String current, String desired) {
        // Each unescaped dot matches any character. Input that does not match "n.n" compares as
        // equal (0), so the caller does not fall back for it.
        Pattern pattern = Pattern.compile("([0-9]+).([0-9]+)");
        Matcher currentMatcher = pattern.matcher(current);
        Matcher desiredMatcher = pattern.matcher(desired);

        if (currentMatcher.matches() && desiredMatcher.matches()) {
            int currentMajor = Integer.parseInt(currentMatcher.group(1));
            int currentMinor = Integer.parseInt(currentMatcher.group(2));

            int desiredMajor = Integer.parseInt(desiredMatcher.group(1));
            int desiredMinor = Integer.parseInt(desiredMatcher.group(2));

            if (currentMajor < desiredMajor) {
                return -1;
            } else if (currentMajor > desiredMajor) {
                return 1;
            }

            // The major versions are equal, so see how the minor versions compare
            if (currentMinor < desiredMinor) {
                return -1;
            } else if (currentMinor > desiredMinor) {
                return 1;
            }
        }

        return 0;
    }
}
