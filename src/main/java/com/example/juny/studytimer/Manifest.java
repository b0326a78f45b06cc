/*
 * Defines a nested constant holding the app's C2D_MESSAGE permission name string.
 */
package com.example.juny.studytimer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.juny.studytimer.permission.C2D_MESSAGE";
    }
}
