package com.crashlytics.android;

/** Stand-in for the Crashlytics kit of Fabric (not served): it reports nothing. */
public class Crashlytics {
}
