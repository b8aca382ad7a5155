package com.sec.includes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

//Настройки по умолчанию (ключи pr_*)
public class DSP
{
    private SharedPreferences prefs;

    public DSP()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(Secretar.ctx());
    }

    public boolean getBoolean(String key, boolean def)
    {
        return prefs.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value)
    {
        prefs.edit().putBoolean(key, value).apply();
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
