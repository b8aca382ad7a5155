/*
 * Application subclass that stores the application context in a static field during onCreate;
 * ctx() returns null until then.
 */
package com.sec.includes;

import android.app.Application;
import android.content.Context;

//Приложение: хранит контекст приложения для всех классов
public class Secretar extends Application
{
    private static Context context;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context ctx()
    {
        return context;
    }
}
