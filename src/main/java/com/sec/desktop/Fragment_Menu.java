/*
 * Builds the settings and info screen from R.xml.pref and attaches click handlers: an open-source
 * license dialog, a support email, a purchase screen while the license flag is off, and two store
 * links that open only when a network connection is present. init runs before the handlers are
 * attached; it sets the static activity they use and registers this fragment as a listener on the
 * default shared preferences. Every preference change then calls nm.refreshAll, and the listener
 * is unregistered in onDestroy.
 */
package com.sec.desktop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.sec.R;
import com.sec.billing.Purchase_BusinessPackage;
import com.sec.includes.DSP;
import com.sec.includes.STD;
import com.sec.includes.STD_DIALOG;
import com.sec.settings.NotificationsManager;
import com.sec.voice_control.Skills;

public class Fragment_Menu extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static Activity activity;
    public static Preference pr_info_license;
    public static Preference pr_info_support;
    Context context = null;
    NotificationsManager nm = null;
    DSP dsp;

    public static boolean state;

    public static Preference pr_info_version;

    /**
     * Preferences inflated from XML are stored in the default shared preferences, so registering
     * here delivers their changes to onSharedPreferenceChanged. onDestroy unregisters the listener
     * with the same activity.
     */
    public void init() {
        activity = this.getActivity();
        this.context = activity.getBaseContext();
        this.dsp = new DSP();
        this.nm = new NotificationsManager();
        PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref);

        init();

        pr_info_license = findPreference("pr_info_license");
        pr_info_version = findPreference("pr_info_version");

        Preference openSourceLicense = findPreference("pr_info_opensourcelicense");

        openSourceLicense.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                STD_DIALOG.showInfo("Open Source License", getOpenSourceLicense(), false, activity);
                // Returning false leaves the click to the default preference handling.
                return false;
            }
        });

        // Remains empty if the package lookup throws, and the version summary is then blank.
        String currentVersion = "";

        try {
            currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pr_info_version.setSummary(currentVersion);

        Preference pr_info_support = findPreference("pr_info_support");
        pr_info_support.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                STD.sendEmail("", activity);
                return false;
            }
        });

        // The purchase handler is attached only when the flag is false at creation. A purchase
        // made later changes the summary only on the next onCreate.
        if (dsp.getBoolean("pr_info_license",false)==true) {
            pr_info_license.setSummary("Приобретено");
        } else {
            pr_info_license.setSummary("Приобрести полную версию");
            pr_info_license.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.startActivity(new Intent(activity, Purchase_BusinessPackage.class));
                    return false;
                }
            });
        }

        Preference pr_info_rate = findPreference("pr_info_rate");
        pr_info_rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the store page only when a connection is detected; otherwise it shows a
                // toast and opens nothing.
                if (STD.isNetConnect()) {
                    new Skills().openLinkInBrowser("https://play.google.com/store/apps/details?id=com.sec");
                } else {
                    STD.showToast("Отсутствует интернет-соединение");
                }
                return false;
            }
        });

        Preference pr_info_author = findPreference("pr_info_author");
        pr_info_author.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (STD.isNetConnect()) {
                    new Skills().openLinkInBrowser("https://play.google.com/store/apps/dev?id=0000000000000000000");
                } else {
                    STD.showToast("Отсутствует интернет-соединение");
                }
                return false;
            }
        });

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Calls nm.refreshAll for every changed key, whatever that key is.
        nm.refreshAll();
    }

    public String getOpenSourceLicense() {
        return this.getResources().getString(R.string.osl);
    }

    /**
     * First tries the profile URL restricted to the package set below. If no activity in that
     * package can handle it, the ActivityNotFoundException branch opens an unrestricted view
     * intent for the plain web URL.
     */
    public void openInstagram(String username) {
        Uri uri = Uri.parse("https://instagram.com/_u/" + username);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://instagram.com/" + username)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Like the documents screen, the flag is true from onStart until the next onPause, onStop
        // or onDestroy.
        state = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        state = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the static activity, matching the registration made in init.
        PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(this);
        state = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        state = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        state = false;
    }
}
