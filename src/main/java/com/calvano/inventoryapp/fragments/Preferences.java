/*
 * Lazily created singleton that stores the chosen theme's style resource id in a private
 * SharedPreferences file named "prefs". The first getInstance call creates the object, and the
 * field initializer then reads the context from App, so App's context must already be available.
 * Reads fall back to DarkTheme when nothing is stored.
 */
package com.calvano.inventoryapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;

public class Preferences {
    private static Preferences INSTANCE = null;

    private SharedPreferences storage = App.getAppContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);

    public static Preferences getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new Preferences();
        }

        return INSTANCE;
    }

    private Preferences() { }

    public int getPreferredThemeChoice() {
        return storage.getInt(KEYS.THEME_ID.toString(), R.style.DarkTheme);
    }

    public void setPreferredThemeChoice(int resourceId) {
        setPreferredChoice(KEYS.THEME_ID, resourceId);
    }

    private void setPreferredChoice(KEYS key, int value) {
        SharedPreferences.Editor writer = storage.edit();
        writer.putInt(key.toString(), value);
        // apply queues the write without waiting for disk, so the new value can be read back at
        // once but may not be persisted yet.
        writer.apply();
    }

    /**
     * toString returns the stored text, so the key saved in the file is "themeID" whatever the
     * constant is called.
     */
    private enum KEYS {
        THEME_ID("themeID");

        private final String text;

        KEYS(String text) {
            this.text = text;
        }

        @NonNull
        @Override
        public String toString() {
            return text;
        }
    }
}
