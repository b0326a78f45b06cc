/*
 * Callback that receives a location fix as latitude and longitude.
 */
package com.example.juny.studytimer.callback;

public interface LocationCallbackInterface {
    void onLocationResult(double latitude, double longitude);
}
