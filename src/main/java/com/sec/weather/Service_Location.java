/*
 * Finds the device's position once, then either fetches the weather for its town or speaks its
 * address. onStartCommand picks the mode from the "weather_days" extra and tries the last known
 * GPS fix, then the network fix. With no cached fix it requests a single update, and the listener
 * calls onLocation. onLocation reverse-geocodes in Russian and passes the place on. Every path
 * that finds no place goes through notFound, and the service stops itself after answering.
 */
package com.sec.weather;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.sec.voice_control.Skills;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

// Определение местоположения: погода по месту или «где я»
public class Service_Location extends Service {

    LocationManager lm;
    LocationListener listener;
    boolean isWeather, isVoiceCommand;
    int days;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isWeather = intent.hasExtra("weather_days");
        days = isWeather ? intent.getIntExtra("weather_days", 0) : 0;
        // Address mode always counts as a voice command; weather mode takes the flag from the
        // intent, default false.
        isVoiceCommand = !isWeather || intent.getBooleanExtra("is_voice_command", false);

        Location location = null;
        try {
            lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location == null) {
                listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        onLocation(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {}

                    @Override
                    public void onProviderEnabled(String provider) {}

                    @Override
                    public void onProviderDisabled(String provider) {}
                };
                // The network provider is preferred for the fresh fix when it is enabled;
                // otherwise GPS is asked.
                String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                lm.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {   // нет разрешения или провайдера
            notFound();
            return START_NOT_STICKY;
        }
        // Location is still null here while the single update is pending, and the service keeps
        // running until the listener fires.
        if (location != null) onLocation(location);
        return START_NOT_STICKY;
    }

    void onLocation(Location location) {
        Address address = null;
        try {
            List<Address> addresses = new Geocoder(this, new Locale("ru", "RU"))
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // A geocoder IOException or an empty result leaves address null, which ends in
            // notFound.
            if (addresses != null && !addresses.isEmpty()) address = addresses.get(0);
        } catch (IOException e) {
        }
        // Weather needs only the town, and the address reply needs the first full address line; a
        // missing locality also ends in notFound.
        String place = address == null ? null : isWeather ? address.getLocality() : address.getAddressLine(0);

        if (place == null) {
            notFound();
            return;
        }
        if (isWeather) new Skills().weather.getWeather(place, days, isVoiceCommand);
        else JSONWeatherTask.skills(true).speech.Output("Вы находитесь по адресу: " + place, true);
        stopSelf();
    }

    void notFound() {
        JSONWeatherTask.skills(isVoiceCommand).speech.Output("Не удалось определить Ваше местоположение", isVoiceCommand);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Drops a still-pending single-update request when the service is destroyed before a fix
        // arrives.
        if (lm != null && listener != null) lm.removeUpdates(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
