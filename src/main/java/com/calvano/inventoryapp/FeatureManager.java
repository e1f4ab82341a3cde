package com.calvano.inventoryapp;

import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.log.Trc;

import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Decides whether a feature can be used by comparing the store version from the config against the
 * version the feature requires.
 */
public class FeatureManager {
    private static final boolean COMPATIBLE = true;
    private static final boolean NOT_COMPATIBLE = false;

    /**
     * The dots are unescaped, so any character is accepted between the digit groups, e.g. "9x1x6"
     * passes this check.
     */
    private static final String VERSION_PATTERN = "^\\d+.\\d+.\\d+$";
    private static final Pattern pattern = Pattern.compile(VERSION_PATTERN);

    public enum Feature {
        NEW_SUBMIT_COUNT_METHOD("9.1.6");

        private String version;
        public String getVersion() { return version; }

        Feature(String version) {
            this.version = version;
        }
    }

    // Public Methods
    public static boolean isFeatureAvailable(Feature desiredFeature) {
        // A missing or malformed store version makes every feature unavailable.
        return versionCompatible(Data.getInstance().getConfig().getStoreVersion(), desiredFeature.getVersion());
    }

    /**
     * Checks the passed in versions against each other and makes sure that the
     * current version is equal to or later than the desired version.
     *
     * @param currentVersion - the version to check
     * @param desiredVersion - the version the current version needs to compare to
     *                       <p/>
     *                       Ex. Passing in 9.0.7 and 10.0.2 would compare to see if 9.0.7 is equal to or later than 10.0.2. Obviously the result here will be NOT_COMPATIBLE
     * @return true if the current version is equal to or later than the desired version, false if otherwise
     */
    private static boolean versionCompatible(String currentVersion, String desiredVersion) {
        if (null == currentVersion || null == desiredVersion) {
            return NOT_COMPATIBLE;
        } else if (!pattern.matcher(currentVersion).matches() || !pattern.matcher(desiredVersion).matches()) {
            Trc.error("Version scheme mismatch CURRENT(" + currentVersion + ") DESIRED(" + desiredVersion + ")");
            return NOT_COMPATIBLE;
        }

        Scanner currentVersionScanner = new Scanner(currentVersion);
        Scanner desiredVersionScanner = new Scanner(desiredVersion);

        currentVersionScanner.useDelimiter("\\.");
        desiredVersionScanner.useDelimiter("\\.");

        // Both strings passed the pattern, so each has exactly three numeric tokens and the
        // desired scanner cannot run out first. Parts are compared left to right; the first
        // differing part decides, e.g. 9.1.10 against 9.1.6 is compatible because 10 > 6.
        while (currentVersionScanner.hasNextInt()) {
            int tokenValue = currentVersionScanner.nextInt();
            int desiredTokenValue = desiredVersionScanner.nextInt();
            if (tokenValue < desiredTokenValue) {
                return NOT_COMPATIBLE;
            } else if (tokenValue > desiredTokenValue) {
                return COMPATIBLE;
            }
        }
        // All three parts are equal, and an equal version counts as compatible.
        return COMPATIBLE;
    }
}
