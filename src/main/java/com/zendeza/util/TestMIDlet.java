package com.zendeza.util;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.TrigApprox;

/**
 * Lightweight MIDlet used for test runs of
 * the trigonometric approximation utilities.
 */
public class TestMIDlet extends MIDlet {

    public TestMIDlet() {
        StringBuffer buf = new StringBuffer();
        buf.append("arccos(0.5)=");
        // faceTarget passes this function's result to Math.toDegrees, so it is in radians. The
        // exact arccos(0.5) is pi/3, about 1.0472.
        buf.append(TrigApprox.acos(0.5));
        System.out.println(buf.toString());
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // No-op: no cleanup needed for the test MIDlet.
    }

    public void pauseApp() {
        // No-op: nothing to pause.
    }

    public void startApp() throws MIDletStateChangeException {
        // No-op: test output is printed in the constructor.
    }
}
