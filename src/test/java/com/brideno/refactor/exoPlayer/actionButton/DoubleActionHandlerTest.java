/*
 * Tests the tap handling of DoubleActionHandler through getValueTimeAction, which returns -1 for a
 * tap that completes no seek and a new position for a quick second tap on the same side of the
 * center line. The tests pass 4000 and 60000 with every tap and read the seek step and clamping
 * from the results.
 */
package com.brideno.refactor.exoPlayer.actionButton;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What counts as a double tap, and where a seek back stops. */
@RunWith(RobolectricTestRunner.class)
public class DoubleActionHandlerTest {

    /**
     * A new test instance is made for each test method, so the handler's memory of earlier taps
     * never carries over between tests.
     */
    private final DoubleActionHandler handler = new DoubleActionHandler(new View(RuntimeEnvironment.getApplication()));

    /**
     * Each tap is one ACTION_DOWN event at the given time and x, with y fixed at 50.
     */
    private long down(long time, float x) {
        return handler.getValueTimeAction(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50, 0), 4000, 60000, false);
    }

    @Test
    public void onlyTwoQuickTapsInOnePlaceSeek() {
        handler.setCenterX(500);
        // This is one millisecond past the system double-tap timeout, so the second tap at 800
        // comes too late to pair.
        long late = ViewConfiguration.getDoubleTapTimeout() + 1;
        assertEquals(-1, down(1000, 800));
        assertEquals(-1, down(1000 + late, 800));
        // This tap is quick enough but falls at x 100, left of the center 500, so it does not pair
        // with the tap at 800.
        assertEquals(-1, down(1000 + late + 50, 100));
        assertEquals(-1, down(2000, 800));
        // Two taps 50 ms apart, both right of center, seek forward: 4000 + 10000 = 14000.
        assertEquals(14000, down(2050, 800));
        // A third quick tap starts a new pair.
        assertEquals(-1, down(2100, 800));
    }

    @Test
    public void aSeekBackStopsAtTheStart() {
        handler.setCenterX(500);
        down(1000, 100);
        // Two quick taps left of center would reach 4000 - 10000 = -6000, and the result is held
        // at 0.
        assertEquals(0, down(1050, 100));
    }
}
