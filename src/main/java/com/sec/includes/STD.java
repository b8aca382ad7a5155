/*
 * Static helpers shared across the app for text, permissions, clipboard, geocoding, device state,
 * sharing, toasts and vibration. Most of them reach system services through Secretar.ctx(), so
 * they must not run before the Application's onCreate has set that context. getCoords relies on
 * getLocationFromAddress, which returns the first geocoder hit or null, and turns null into two
 * zeros. The coloured toasts wrap the text in a font tag rendered through html.
 */
package com.sec.includes;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

//Набор общих статических функций
public class STD
{
    private static final String SUPPORT_EMAIL = "YOUR_SUPPORT_EMAIL";

    /**
     * One shared Random serves getRand, and through it Gramma.rnd.
     */
    private static final Random random = new Random();

    //первая буква - заглавная
    public static String caps(String s)
    {
        if (s.isEmpty())
            return s;
        // Only the first character is uppercased, using the Russian locale; "" is returned
        // unchanged.
        return s.substring(0, 1).toUpperCase(new Locale("ru", "RU")) + s.substring(1);
    }

    //true - все разрешения выданы; иначе (при ask) запрашиваем их с кодом 0
    public static boolean checkP(Activity activity, boolean ask, String... permissions)
    {
        // Every permission is checked, and all of them are passed to requestPermissions with
        // request code 0, so the answer arrives in the activity's onRequestPermissionsResult. An
        // empty list returns true.
        boolean granted = true;
        for (String permission : permissions)
        {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
                granted = false;
        }
        if (!granted && ask)
            activity.requestPermissions(permissions, 0);
        return granted;
    }

    public static void copyToClipboard(String text)
    {
        ClipboardManager clipboard = (ClipboardManager) Secretar.ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    //создать папку документов
    public static void createDirHierarchy()
    {
        // The path is the external storage root plus CNST.PATH_CRYPTO; mkdirs also creates missing
        // parent folders and does nothing if the folder exists.
        new File(Environment.getExternalStorageDirectory() + CNST.PATH_CRYPTO).mkdirs();
    }

    public static int dp_to_px(int dp)
    {
        // Example: 16 dp at density 2.625 gives 42 px, and fractions are rounded to the nearest
        // pixel.
        return Math.round(dp * Secretar.ctx().getResources().getDisplayMetrics().density);
    }

    //заряд батареи в процентах
    public static int getBatteryLevel()
    {
        BatteryManager bm = (BatteryManager) Secretar.ctx().getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY reports the remaining charge as a whole percentage.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    //[широта, долгота] адреса; [0.0, 0.0] - если не найден
    public static ArrayList<Double> getCoords(String address)
    {
        // Always returns two elements, latitude then longitude; 0.0, 0.0 also means not found, so
        // it cannot be told apart from a real point at that position.
        ArrayList<Double> coords = new ArrayList<>();
        Address location = getLocationFromAddress(address);
        if (location != null)
        {
            coords.add(location.getLatitude());
            coords.add(location.getLongitude());
        }
        else
        {
            coords.add(0.0);
            coords.add(0.0);
        }
        return coords;
    }

    //первый результат геокодера; null - если ничего не найдено
    public static Address getLocationFromAddress(String address)
    {
        try
        {
            // Asks for at most one result in the Russian locale. An IOException, such as having no
            // network, is logged and treated like no result.
            List<Address> list = new Geocoder(Secretar.ctx(), new Locale("ru", "RU")).getFromLocationName(address, 1);
            if (list == null || list.isEmpty())
                return null;
            return list.get(0);
        }
        catch (IOException e)
        {
            log("STD.java", "Geocoder: " + e);
            return null;
        }
    }

    public static long getFileSize(String path)
    {
        // File.length gives 0 for a path that does not exist.
        return new File(path).length();
    }

    public static int getFilesCount(String folder)
    {
        File[] files = new File(folder).listFiles();
        // listFiles returns null when the path is not a readable directory, which counts as 0;
        // subfolders count as entries too.
        return files == null ? 0 : files.length;
    }

    //min <= n < max; min - если max <= min
    public static int getRand(int min, int max)
    {
        if (max <= min)
            return min;
        // Example: getRand(0, 3) returns 0, 1 or 2, and getRand(5, 5) returns 5.
        return min + random.nextInt(max - min);
    }

    public static Spanned html(String s)
    {
        return Html.fromHtml(s);
    }

    public static boolean isAppInstalled(String pkg)
    {
        try
        {
            // Flag 0 asks only for basic package info; NameNotFoundException means the package is
            // not installed.
            Secretar.ctx().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static boolean isFileAlreadyExist(String path)
    {
        return new File(path).exists();
    }

    //определение местоположения включено (gps - именно GPS)
    public static boolean isGEOmoduleEnabled(boolean gps)
    {
        LocationManager lm = (LocationManager) Secretar.ctx().getSystemService(Context.LOCATION_SERVICE);
        // With gps set, only the GPS provider counts; otherwise GPS or network location is enough.
        if (gps)
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isNetConnect()
    {
        ConnectivityManager cm = (ConnectivityManager) Secretar.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isServiceRunning(Class<?> serviceClass)
    {
        ActivityManager am = (ActivityManager) Secretar.ctx().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static void log(String tag, String msg)
    {
        // String.valueOf turns a null msg into "null" before logging.
        Log.d(tag, String.valueOf(msg));
    }

    //имя без окончания suffix
    public static String resetSuffix(String name, String suffix)
    {
        // Example: resetSuffix("report.txt", ".txt") gives "report", while a name without the
        // suffix comes back unchanged.
        if (name.endsWith(suffix))
            return name.substring(0, name.length() - suffix.length());
        return name;
    }

    //письмо в поддержку
    public static void sendEmail(String text, Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Секретарь");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Написать письмо"));
    }

    public static void shareFile(String path, Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(intent, "Отправить"));
    }

    public static void showToast(String text)
    {
        Toast.makeText(Secretar.ctx(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRed(String text)
    {
        // The text is placed inside HTML, so any tags it contains are interpreted as well.
        Toast.makeText(Secretar.ctx(), html("<font color='#FF5252'>" + text + "</font>"), Toast.LENGTH_SHORT).show();
    }

    public static void showToastYellow(String text)
    {
        Toast.makeText(Secretar.ctx(), html("<font color='#FFD740'>" + text + "</font>"), Toast.LENGTH_SHORT).show();
    }

    //цвет с прозрачностью, умноженной на factor
    public static int adjustAlpha(int color, float factor)
    {
        // Example: alpha 200 with factor 0.5 gives 100, and the red, green and blue values stay
        // the same.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    //есть ли в строке html-теги
    public static class DetectHtml
    {
        /**
         * Matches an opening, closing or self-closing tag whose name starts with a letter, such as
         * "<b>", "</font>" or "<br/>", but not "a < b" or "<3".
         */
        private static final Pattern TAG = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>");

        public static boolean detect(String s)
        {
            return TAG.matcher(s).find();
        }
    }

    //короткая вибрация при ошибке
    public static class VibroAwesome
    {
        public static void onError()
        {
            Vibrator vibrator = (Vibrator) Secretar.ctx().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates once for 100 ms.
            vibrator.vibrate(100);
        }
    }
}
