package com.sec.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.sec.R;
import com.sec.includes.STD_DIALOG;

/**
 * Settings screen for speech recognition. It hosts a single preference fragment and offers an up
 * button that closes the screen.
 */
public class Settings_STT extends AppCompatActivity {


    public static class Settings_STTFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * This is static, so all fragment instances share the latest attached activity. init()
         * sets it and onDestroy() clears it, so the destroyed activity is not kept reachable.
         */
        public static Activity activity=null;
        public Preference pref_settings_checkGoogleNow = null;


        public Settings_STTFragment(){}

        /**
         * This must run after the fragment is attached, because getActivity() is null before that.
         * It is paired with the unregister call in onDestroy().
         */
        public void init(){

            activity = getActivity();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            sharedPref.registerOnSharedPreferenceChangeListener(this);

        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_settings_stt);


            init();


            // The key must exist in pref_settings_stt. Otherwise findPreference returns null and
            // the next line throws.
            pref_settings_checkGoogleNow = findPreference("pr_stt_checkGoogleNow");
            pref_settings_checkGoogleNow.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox&hl=ru"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity( intent );
                    }catch (Exception ignored){ STD_DIALOG.showInfo("Google Now","Не удалось установить связь с приложением «Play маркет» на данном устройстве.",false,activity); }


                    // Returning false leaves the click unconsumed, so the preference's default
                    // handling still runs.
                    return false;
                }
            });

            Preference pr_stt_default = findPreference("pr_stt_default");
            pr_stt_default.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {@Override public boolean onPreferenceClick(Preference preference) {

                try{
                    // This opens the voice input settings directly. If that fails, a dialog offers
                    // the general settings screen instead.
                    Intent settingsintent=new Intent(android.provider.Settings.ACTION_VOICE_INPUT_SETTINGS);
                    settingsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity( settingsintent );
                }
                catch (Exception ex) {
                    try{
                        // The positive button only sends the user to the main settings screen. The
                        // outer catch covers the case where the dialog itself cannot be shown.
                        STD_DIALOG.showInfoHandled("Голосовой ввод","Секретарю не удается открыть настройки голосового ввода.<BR><BR>Попробуйте вручную найти пункт меню «Язык и ввод» в приложении «Настройки» на Вашем устройстве.","Хорошо",new STD_DIALOG.STD_DIALOG_INTERFACE() {
                            @Override
                            public void positive() {
                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            @Override
                            public void negative() {
                            }
                        },activity);
                    } catch (Exception ignored){ STD_DIALOG.showInfo("Голосовой ввод","Не удалось найти приложение «Настройки» на данном устройстве.<BR><BR>Если у Вас возникли проблемы с разспознаванием голоса, напишите, пожалуйста, в поддержку разработчику.",false,activity); }

                }


                return false;
            }});


        }




        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // getActivity() is still non-null in onDestroy(). This removes the listener registered
            // in init(), and the next line clears the shared static reference.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
            activity = null;
        }


    }



    public Settings_STT(){}



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Replacing android.R.id.content lets the fragment fill the window without a layout. This
        // runs on every create, so a restored fragment is swapped for a new one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new Settings_STTFragment()).commit();
        // This is null if the theme provides no action bar, and the next line would then throw.
        final android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("Распознавание речи");
        ab.setDisplayHomeAsUpEnabled(true);



        Bundle b=getIntent().getExtras();
        // Extras are null when the screen is opened without any. The literal-first equals also
        // tolerates a missing "last_page".
        if(b!=null)
            if( "settings_chat".equals(b.getString("last_page")) )
                ab.setHomeAsUpIndicator(R.drawable.ic_chevron_double_left_black_36dp);


    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The up arrow finishes this screen, returning to whatever opened it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }









}
