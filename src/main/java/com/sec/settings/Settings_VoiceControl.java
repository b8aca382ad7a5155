package com.sec.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.sec.R;
import com.sec.includes.DSP;
import com.sec.includes.STD;
import com.sec.voice_control.Service_VoiceControl;
import com.sec.voice_control.ShortcutCMD;

/**
 * Voice control settings screen. It offers a home-screen shortcut that runs a typed command, with
 * a tinted launcher icon.
 */
public class Settings_VoiceControl extends AppCompatActivity {

    /**
     * This is true from onStart until onPause and false otherwise. It is static so other code can
     * check it without an instance.
     */
    public static boolean state = false;
    static ActionBar ab = null;
    static Intent intent = null;


    public static class SettingsVoiceControlFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{




        /**
         * This is the icon tint used by createShortcut, kept until a color is picked.
         * Color.parseColor accepts only 6 or 8 hex digits, and toHexString drops leading zeros.
         * This string is only valid while the alpha byte is 0x10 or higher.
         */
        public static String filterColor = "#" + Integer.toHexString(STD.adjustAlpha(Color.WHITE,0.5f));


        public Activity activity = null;
        NotificationsManager nm = null;
        Context context = null;

        DSP dsp = null;
        /**
         * Listeners read these static fields, so only one dialog of each kind is tracked. Opening
         * another one overwrites the field.
         */
        public static AlertDialog dialog = null;
        public static AlertDialog dialog_chooseColor = null;


        public SettingsVoiceControlFragment(){}
        public void init(){

            activity = getActivity();
            context = activity.getBaseContext();

            dsp = new DSP();
            nm = new NotificationsManager();


            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            sharedPref.registerOnSharedPreferenceChangeListener(this);


        }


        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // This resource must define both pr_VoiceControl_createShortcut and pr_stt. Otherwise
            // findPreference returns null and the code below throws.
            addPreferencesFromResource(R.xml.pref_settings_chat);


            init();


            final Preference pref_pr_VoiceControl_createShortcut = findPreference("pr_VoiceControl_createShortcut");
            pref_pr_VoiceControl_createShortcut.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    createShortcut(activity);
                    return false;
                }
            });


            // A missing "darrow" extra counts as true, so pr_stt is hidden unless the caller
            // passes false.
            if(activity.getIntent().getBooleanExtra("darrow",true)) // a restored fragment is created before the activity sets intent
                getPreferenceScreen().removePreference(findPreference("pr_stt"));

        }
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("pr_VoiceControl_isListenHotWord".equals(key)) { // the service reads it in onCreate
                // Stopping first matters: startService on a running service would not run onCreate
                // again. Only changes made while this fragment is registered trigger the restart.
                activity.stopService(new Intent(activity, Service_VoiceControl.class));
                activity.startService(new Intent(activity, Service_VoiceControl.class));
            }
        }
        @Override
        public void onDestroy() {
            super.onDestroy();
            PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(this);
        }



        /**
         * The half-alpha version of the picked color becomes the icon tint. The button shows the
         * full color, and the dialog closes on the first selection.
         */
        public static void chooseColor(final Activity activity,final TextView btnChoose){

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Выбрать цвет");
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.custom_dialog6,null);
            LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.ll);
            ColorPickerView colorPickerView =  (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);

            colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {

                @Override
                public void onColorSelected(int selectedColor) {

                    filterColor = "#" + Integer.toHexString(STD.adjustAlpha(selectedColor, 0.5f));
                    // An opaque selection gives 8 digits. For example, 0xFFFF0000 becomes
                    // "#ffff0000".
                    String selectedColor_c = "#" + Integer.toHexString(selectedColor) ;
                    btnChoose.setBackgroundColor( Color.parseColor(selectedColor_c) );
                    dialog_chooseColor.dismiss();

                }


            });
            builder.setView(ll);

            dialog_chooseColor = builder.create();
            dialog_chooseColor.show();









        }

        /**
         * Builds the shortcut dialog. Create stays disabled until both the name and the command
         * are non-empty.
         */
        public static void createShortcut(final Activity activity){

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Создать ярлык");

            final LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.custom_dialog7,null);
            final LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.ll);


            final EditText adb_et_name = (EditText) dialogView.findViewById(R.id.editText2);
            final EditText adb_et_command = (EditText) dialogView.findViewById(R.id.editText3);


            final TextView choose_color = (TextView) dialogView.findViewById(R.id.textView9);

            choose_color.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { chooseColor(activity,choose_color); } });


            TextWatcher twt = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The static dialog is assigned before the user can type, since edits only
                    // happen after show().
                    if( !adb_et_name.getText().toString().isEmpty() && !adb_et_command.getText().toString().isEmpty() )
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    else
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            adb_et_name.addTextChangedListener(twt);
            adb_et_command.addTextChangedListener(twt);



            builder.setView(ll);
            builder.setPositiveButton("Создать",null);
            builder.setNegativeButton("Отмена",null);

            dialog = builder.create();
            dialog.show();


            // getButton returns null before show(). Replacing the listener here also drops the
            // builder's auto-dismiss, which is why dismiss() is called explicitly.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The icon is drawn unscaled at 0,0 on a square of the system icon size. A
                    // larger icon is cropped and a smaller one leaves a transparent margin.
                    Bitmap bitmap = BitmapFactory.decodeResource( activity.getResources(), R.drawable.ic_launcher);


                    int width = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size);
                    int height = width;


                    // Launcher icon tinted with the chosen color
                    Bitmap bmpTinted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmpTinted);
                    Paint paint = new Paint();

                    // SRC_ATOP paints the color only where the icon has pixels, keeping the icon's
                    // shape.
                    paint.setColorFilter(new PorterDuffColorFilter( Color.parseColor(filterColor), PorterDuff.Mode.SRC_ATOP ));
                    c.drawBitmap(bitmap, 0, 0, paint);






                    Intent shortcutIntent = new Intent(activity, ShortcutCMD.class);
                    shortcutIntent.putExtra("cmd",adb_et_command.getText().toString());
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, adb_et_name.getText().toString() );
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmpTinted);


                    // This is the launcher broadcast for adding shortcuts, and launchers that do
                    // not handle it ignore it. "duplicate" false asks the launcher not to add a
                    // second shortcut with the same name.
                    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    intent.putExtra("duplicate", false);


                    activity.sendBroadcast(intent);



                    dialog.dismiss();

                }
            });


            // Both fields start empty, so Create begins disabled. This has to come after show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);



        }








    }






    
    @Override
    public void onStart() {
        super.onStart();
        state = true;

    }
    @Override
    public void onResume() {
        super.onResume();
        state = true;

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
    @Override
    public void onDestroy() {
        super.onDestroy();
        state = false;

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);





        // This runs on every create, so a restored fragment is replaced by a new one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsVoiceControlFragment()).commit();

        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        intent = getIntent();

        // This uses the same default as the fragment. Without the extra, the title is "Чат".
        if(intent.getBooleanExtra("darrow",true))
            ab.setTitle("Чат");
        else
            ab.setTitle("Настройки");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
