package com.sec.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TimePicker;

import com.sec.R;
import com.sec.includes.DSP;
import com.sec.includes.SP;
import com.sec.includes.STD_DIALOG;
import com.sec.voice_control.Service_ReadNotifications;
import com.sec.voice_control.Skills;

import java.util.Collections;
import java.util.List;

public class Settings_ReadNotifications extends AppCompatActivity {

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if(id == android.R.id.home) {
        // app icon in action bar clicked; go home
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
}

@Override
public void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    getFragmentManager().beginTransaction().replace(android.R.id.content, 
                new Settings_ReadNotificationsFragment()).commit();
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Не отвлекайся");
    actionBar.setDisplayHomeAsUpEnabled(true);
}

@Override
public void onBackPressed() {
    super.onBackPressed();
}

public static class Settings_ReadNotificationsFragment extends PreferenceFragment implements
SharedPreferences.OnSharedPreferenceChangeListener {

	public static Activity activity = null;
	Context context = null;
	DSP dsp = null;
	Skills skills = null;
	static SP sp = null;
	ListPreference pr_ReadNotifications_display = null;
	/**
	 * Static fields keep the preferences of the latest fragment created.
	 */
	public static Preference pref_isReadNotifications, pref_ReadNotifications_BlackList,
		pref_ReadNotifications_timeto, pref_ReadNotifications_timefrom;
	/**
	 * These three arrays are index-aligned: name, package and checked state of the same app.
	 */
	boolean[] items_checked = null;
	String[] items_app_name = null;
	String[] items_app_pm = null;

	
	public void init() {
		activity = this.getActivity();
		context = activity.getBaseContext();
		skills = new Skills(); 
		sp = new SP(SP.SP_KEY_READNOTIFICATIONS);
		dsp = new DSP();

        // Set up a listener whenever a key changes
        PreferenceManager.getDefaultSharedPreferences(activity)
        	.registerOnSharedPreferenceChangeListener(this);
	}
	
	
	/**
	 * The defaults 9:00 and 21:00 must match the ones the time pickers open with.
	 */
	public void updateTimeSummary() {
		int timefrom_hour = sp.getInt("sp_ReadNotifications_timefrom_hour", 9);
		int timeto_hour = sp.getInt("sp_ReadNotifications_timeto_hour", 21);
		int timefrom_min = sp.getInt("sp_ReadNotifications_timefrom_min", 0);
		int timeto_min = sp.getInt("sp_ReadNotifications_timeto_min", 0);
		
		String time_out_msg = "";

		// The defaults 9:00 to 21:00 give exactly 12, so no warning. Both summaries get the same
		// suffix.
		if (getInterval(timefrom_hour,timeto_hour,timefrom_min,timeto_min) > 12) {
			time_out_msg = " - Интервал превышает 12 часов!";
		}
		
		pref_ReadNotifications_timeto.setSummary(
				timeto_hour + "ч " + 
				timeto_min + "мин " +
				skills.datetime.getTimesOfDay(Skills.DateTime.PADEZH_ROD, timeto_hour)
				+ time_out_msg);
		
		pref_ReadNotifications_timefrom.setSummary(
				timefrom_hour + "ч " + 
				timefrom_min + "мин " +
				skills.datetime.getTimesOfDay(Skills.DateTime.PADEZH_ROD, timefrom_hour)
				+ time_out_msg);
	}


	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings_readnotifications);

        init();


        pr_ReadNotifications_display = (ListPreference) findPreference("pr_ReadNotifications_display");
        pref_isReadNotifications = findPreference("pr_isReadNotifications");
        pref_ReadNotifications_BlackList =  findPreference("pr_ReadNotifications_BlackList");
        pref_ReadNotifications_timefrom = findPreference("pr_ReadNotifications_timefrom");
        pref_ReadNotifications_timeto = findPreference("pr_ReadNotifications_timeto");
        final SwitchPreference pr_ReadNotifications_isTime = (SwitchPreference) findPreference("pr_ReadNotifications_isTime"); 
        pr_ReadNotifications_isTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Without the license flag the switch is forced off and the business package
				// dialog is shown instead.
				if (!new DSP().getBoolean("pr_info_license", false)) {
					pr_ReadNotifications_isTime.setChecked(false);
					STD_DIALOG.BusinessPackage("Данная функция доступна только обладателям «Бизнес пакета»", false, activity);
				}
				return false;
			}
		});
        
    	pr_ReadNotifications_display.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						dsp.setString("pr_ReadNotifications_display", newValue.toString());
				        return true;
					}
					
				});
        
	    pref_ReadNotifications_timefrom.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				TimePickerDialog timePickerDialog  = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			        @Override
			        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						sp.setInt("sp_ReadNotifications_timefrom_hour", hourOfDay);
						sp.setInt("sp_ReadNotifications_timefrom_min", minute);
						updateTimeSummary();
			        }
			    }, sp.getInt("sp_ReadNotifications_timefrom_hour", 9), sp.getInt("sp_ReadNotifications_timefrom_min", 0), true);
				timePickerDialog.show();
				return false;
			}
	    });
	    
	    pref_ReadNotifications_timeto.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				TimePickerDialog timePickerDialog  = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			        @Override
			        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						sp.setInt("sp_ReadNotifications_timeto_hour", hourOfDay);
						sp.setInt("sp_ReadNotifications_timeto_min", minute);
						updateTimeSummary();
			        }
			    }, sp.getInt("sp_ReadNotifications_timeto_hour", 21), sp.getInt("sp_ReadNotifications_timeto_min", 0), true);
				timePickerDialog.show();
				return false;
			}
	    });
	    
        pref_isReadNotifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
			public boolean onPreferenceClick(Preference preference)
            {
            	// Opens the system notification-listener settings, where notification access is
            	// granted.
            	startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            	return false;
            }
        });
        
	    pref_ReadNotifications_BlackList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Not cancelable, so it stays up until the scan thread dismisses it.
				final ProgressDialog pdialog = ProgressDialog.show(
						activity,
						"Подождите",
						"Идет поиск установленных приложений...",
						true, false); // the list is built when the scan ends

				// The package scan runs off the UI thread. The arrays are complete before
				// dismiss(), and the dismiss listener then builds the list from them.
				Thread thread = new Thread(new Runnable() {
					@Override
				    public void run() {
						List<ApplicationInfo> appList = null;
						PackageManager pManager = context.getPackageManager(); 
						appList = pManager.getInstalledApplications(android.content.pm.PackageManager.GET_META_DATA);
						Collections.sort(appList, new ApplicationInfo.DisplayNameComparator(pManager));
						int i = 0;
						items_app_name = new String[appList.size()];
						items_app_pm = new String[appList.size()];
						items_checked = new boolean[appList.size()];
						for(ApplicationInfo app : appList) {
						    items_app_name[i] = app.loadLabel(pManager).toString();
					    	items_app_pm[i] = app.packageName;

					    	// Each app starts checked if it is already in the stored ";"-joined
					    	// list.
					    	if (Service_ReadNotifications.isBlackListed(sp.getString("sp_ReadNotifications_BlackList", ""), items_app_pm[i])) {
						    	items_checked[i] = true;
						    } else {
						    	items_checked[i] = false;
						    }
					    	i++;
						}  
						pdialog.dismiss();
				    }
				});
				thread.start();

				pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
				        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			            .setTitle("Черный список")
			            .setMultiChoiceItems(items_app_name, items_checked, new DialogInterface.OnMultiChoiceClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			                  if (isChecked) {
			                	  // Every entry is stored with a leading ";", for example ";a;b".
			                	  sp.setString("sp_ReadNotifications_BlackList", sp.getString("sp_ReadNotifications_BlackList", "")
			                			  	+ ";" + items_app_pm[which]);
			                  } else {
			                	  if (sp.getString("sp_ReadNotifications_BlackList", "").contains(
			                			  	";" + items_app_pm[which])) {
			                		  // Appending ";" lets the last entry match ";pkg;" as well.
			                		  // For example, ";a;b" becomes ";a;b;", removing a gives
			                		  // ";b;", and the trailing ";" is stripped to leave ";b".
			                		  sp.setString("sp_ReadNotifications_BlackList", (sp.getString("sp_ReadNotifications_BlackList", "") + ";")
			                				  .replace(";" + items_app_pm[which] + ";", ";").replaceAll(";$", ""));
			                	  }
			                  }
			                }
			              })
			              .setPositiveButton("Готово",
			                  new DialogInterface.OnClickListener() {
			                      // Each tick is saved immediately, so this button only closes the
			                      // dialog.
			                      @Override
			                      public void onClick(DialogInterface dialog, int which) {
			                      }
			              });

			        AlertDialog alert = builder.create();
			        alert.show();
					}
	            });
				
				return false;
			}
	    });

	    updateTimeSummary();
    }

    /**
     * Число полных часов от hourFrom до hourTo (с переходом через полночь),
     * плюс час, если минут minTo больше, чем minFrom (неполный час).
     */
    public static int getInterval(int hourFrom, int hourTo, int minFrom, int minTo) {
        // hourTo must be 0–23, otherwise the loop never reaches it. Example: 22:00 to 6:30 counts
        // 22, 23 and 0–5, giving 8, plus 1 for the minutes, so 9. Equal hours give 0, not 24. An
        // earlier minTo never subtracts: 9:30 to 21:10 gives 12.
        int hours = 0;
        for (int num = hourFrom; num <= 24; num++) {
            if (num == 24) {
                // Wraps 24 back to 0 so counting continues past midnight.
                num = 0;
            }
            if (num == hourTo) {
                break;
            }
            hours++;
        }
        if (minTo > minFrom) {
        	hours++;
        }
        return hours;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        // Cleared so the static field does not keep the destroyed activity.
        activity = null;
    }

}

}
