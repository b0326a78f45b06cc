/*
 * Stand-in for Realm for Android (io.realm), whose native library does not load on the JVM.
 * The app's model classes extend this; Realm creates them through their no-argument constructors.
 */
package io.realm;

public abstract class RealmObject {
}
