package com.sec.includes;

import android.preference.PreferenceManager;

//Настройки по умолчанию (ключи pr_*)
public class DSP extends SP
{
    public DSP()
    {
        super(PreferenceManager.getDefaultSharedPreferences(Secretar.ctx()));
    }
}
