// Stand-in for the native video core's JNI test entry points (libVideoCore); the real methods are
// native. Only the members the app calls.
package com.welvorix.VideoCore;

public class JniVideoClass {

    int running;

    public void TestStart(int test) {
        running = test;
    }

    public void TestStop() {
        running = 0;
    }
}
