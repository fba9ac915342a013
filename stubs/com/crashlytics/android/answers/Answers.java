package com.crashlytics.android.answers;

/** Stand-in for the Answers analytics kit of Fabric (not served): it sends nothing. */
public class Answers {
}
