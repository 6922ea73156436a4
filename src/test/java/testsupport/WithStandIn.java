package testsupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * For a test class that works with one stand-in peer: the program's saved settings are cleared
 * and the stand-in started before its tests, and the stand-in stopped after them.
 */
public abstract class WithStandIn {

    protected static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        Gui.clearSettings();
        standIn = new StandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.server.stop();
    }
}
