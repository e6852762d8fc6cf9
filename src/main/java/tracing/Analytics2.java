/*
 * Wraps one Firebase Performance trace held in a static field. Every start and stop goes through
 * the two synchronized static methods, which lock the class, and the event and page-load methods
 * only forward to them.
 */
package tracing;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

/**
 * Times screen loads with Firebase Performance traces. One trace runs at a time: starting another
 * stops the one running.
 */
public final class Analytics2 {

    public static final Analytics2 INSTANCE = new Analytics2();
    public static final Analytics2 instance = INSTANCE;

    private static Trace current;

    private Analytics2() {
    }

    /**
     * For example, startTrace("a") then startTrace("b") stops a before b starts, so a is never
     * left running.
     */
    public static synchronized void startTrace(String name) {
        stopTrace();
        current = FirebasePerformance.getInstance().newTrace(name);
        current.start();
    }

    public static synchronized void stopTrace() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }

    public static void logEvent(String name) {
        startTrace(name);
    }

    public static void endEvent() {
        stopTrace();
    }

    public void trackPageLoad(String name) {
        startTrace(name);
    }

    public void trackPageLoaded() {
        stopTrace();
    }
}
