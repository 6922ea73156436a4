/*
 * Connects at start-up through -H, with the password in the target, to the StandIn peer that
 * WithStandIn supplies, and checks that an auto-connect stored in preferences connects alongside
 * it. With -p, the peer gets no plugin nodes and the toolbar gets no crawl button.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.Test;

import plugins.CrawlPauseResume;
import testsupport.Gui;
import testsupport.StandIn;
import testsupport.WithStandIn;

/**
 * Connecting on start-up with -H and the password given.
 */
public class StartupConnectTest extends WithStandIn {


    @Test
    public void userAndPasswordOrThePasswordAloneBeforeTheHost() {
        // Target form user:password@host:port.
        Program program = Program.start("-p", "-H", "admin:" + StandIn.PASSWORD + "@localhost:" + standIn.port());
        program.waitForPeer(standIn.name());
        // -p: no plugins, so neither plugin categories nor the crawl button
        assertTrue(Gui.children(program.tree(), standIn.name()).isEmpty());
        assertTrue(Gui.all(program.frame, CrawlPauseResume.class).isEmpty());
        // without a ':' the part before '@' is the password of the user admin
        Program second = Program.start("-p", "-H", StandIn.PASSWORD + "@localhost:" + standIn.port());
        second.waitForPeer(standIn.name());
    }

    @Test
    public void theHTargetAndTheStoredStartUpConnectionBothConnect() throws Exception {
        StandIn stored = new StandIn();
        try {
            String key = "admin@localhost:" + stored.port();
            // The auto-connect setting names a key of the form user@host:port, and the connects
            // node maps that key to the stored login.
            Preferences.userRoot().node("yacy-admin/settings").put("auto-connect", key);
            Preferences.userRoot().node("yacy-admin/connects").put(key, StandIn.login(StandIn.PASSWORD));
            Program program = Program.start("-p", "-H", "admin:" + StandIn.PASSWORD + "@localhost:" + standIn.port());
            // Log entries, not waitForPeer: with two connects, the selected node belongs to
            // whichever peer was added last.
            program.waitForLog(String.format(YacyAdmin.INFO_CONNECTED_TO, standIn.name()));
            program.waitForLog(String.format(YacyAdmin.INFO_CONNECTED_TO, stored.name()));
            // Compared as sets, because the order of the peer nodes depends on which connect
            // finishes first.
            assertEquals(new HashSet<String>(Arrays.asList("Yacy Admin", standIn.name(), stored.name())),
                    new HashSet<String>(program.topNodes()));
            List<String> tray = program.trayEntries();
            // Five entries: one per peer plus three others; on failure, the message shows the
            // list.
            assertEquals(tray.toString(), 5, tray.size());
            assertTrue(tray.containsAll(Arrays.asList(standIn.name(), stored.name())));
        } finally {
            stored.server.stop();
            // Clearing in finally removes the stored auto-connect, so later tests start
            // unconnected.
            Gui.clearSettings();
        }
    }
}
