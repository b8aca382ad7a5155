/*
 * Typed wrapper over one SharedPreferences file. The public constructor opens a private
 * preferences file by name through the application context, while DSP uses the package constructor
 * to pass in the default preferences. Setters write with apply, so the new value is readable at
 * once while it is saved to disk in the background.
 */
package com.sec.includes;

import android.content.Context;
import android.content.SharedPreferences;

//Именованные настройки (ключи sp_*)
public class SP
{
    public static final String SP_KEY_MAIN = "sp_main";
    public static final String SP_KEY_BRAIN = "sp_brain";
    public static final String SP_KEY_READNOTIFICATIONS = "sp_readnotifications";

    private SharedPreferences prefs;

    public SP(String name)
    {
        this(Secretar.ctx().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    SP(SharedPreferences prefs)
    {
        this.prefs = prefs;
    }

    public boolean getBoolean(String key, boolean def)
    {
        return prefs.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value)
    {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def)
    {
        return prefs.getInt(key, def);
    }

    public void setInt(String key, int value)
    {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def)
    {
        return prefs.getString(key, def);
    }

    public void setString(String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }
}
