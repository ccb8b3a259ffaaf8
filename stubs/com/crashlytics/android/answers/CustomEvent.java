// Plain stand-in for Crashlytics Answers' CustomEvent (com.crashlytics.android.answers).
package com.crashlytics.android.answers;

public class CustomEvent {

    private final String mName;

    public CustomEvent(String eventName) {
        mName = eventName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
