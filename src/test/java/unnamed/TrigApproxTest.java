/*
 * Checks an arc-cosine approximation two ways: through the value a test MIDlet prints to standard
 * output while it runs in the emulator, and through direct calls to TrigApprox.acos with mirrored
 * and out-of-range inputs. Both are compared against exact values within 1e-4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.Test;

public class TrigApproxTest {

    @Test
    public void theTestMidletPrintsArccosOfOneHalfInRadians() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Standard output goes to an in-memory stream with autoflush, so the waitFor poll sees
        // each printed line. The finally block puts the console back even if the wait fails.
        System.setOut(new PrintStream(out, true));
        try {
            Emulator.start("com.zendeza.util.TestMIDlet");
            Emulator.waitFor("the test MIDlet's line", new Callable<Boolean>() {
                public Boolean call() {
                    return out.toString().indexOf("arccos(0.5)=") >= 0;
                }
            });
        } finally {
            System.setOut(console);
        }
        String line = out.toString().substring(out.toString().indexOf("arccos(0.5)=")).trim();
        assertEquals(Math.PI / 3, Double.parseDouble(line.substring("arccos(0.5)=".length())), 1e-4);
    }

    @Test
    public void negativeInputIsMirroredAndInputOutsideOneIsClamped() {
        assertEquals(2 * Math.PI / 3, TrigApprox.acos(-0.5), 1e-4);
        // 3 lies outside [-1, 1] and is clamped to 1, whose arc cosine is 0. Likewise -3 becomes
        // -1, which gives pi.
        assertEquals(0, TrigApprox.acos(3), 1e-9);
        assertEquals(Math.PI, TrigApprox.acos(-3), 1e-4);
    }
}
