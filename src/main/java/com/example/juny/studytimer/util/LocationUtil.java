/*
 * Feeds location fixes from the fused location provider into a StudyService. The constructor
 * builds a high-accuracy request with a 1000 ms interval and a 500 ms fastest interval. start
 * registers this object as the callback and stop unregisters it. Each result passes the latest
 * latitude and longitude to the service. A report that location is unavailable shows a long toast.
 */
package com.example.juny.studytimer.util;

import android.os.Looper;
import android.widget.Toast;

import com.example.juny.studytimer.service.StudyService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

public class LocationUtil extends LocationCallback {

    private StudyService studyService;

    /**
     * Both intervals are in milliseconds, as LocationRequest takes them.
     */
    public static final int INTERVAL = 1000;
    public static final int FASTEST_INTERVAL = 500;

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;


    public LocationUtil(StudyService studyService){
        this.studyService = studyService;

        fusedLocationProviderClient = new FusedLocationProviderClient(this.studyService);

        locationRequest = new LocationRequest();

        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    public void start(){
        // Updates arrive on the looper of the thread that calls start.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, this, Looper.myLooper());
    }
    public void stop(){
        // Removal matches on this same callback object, so stop must be called on the instance
        // that was started.
        fusedLocationProviderClient.removeLocationUpdates(this);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);

        // Only the last location in a batch is forwarded, and any earlier fixes in the same result
        // are dropped.
        studyService.onLocationResult(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
        // The toast is shown only when availability turns false. Nothing is shown when it becomes
        // available again.
        if (!locationAvailability.isLocationAvailable()) {
            Toast.makeText(studyService, "위치서비스가 연결되지 않았습니다.\n와이파이를 껐다 켜보세요.", Toast.LENGTH_LONG).show();
        }
    }

}
