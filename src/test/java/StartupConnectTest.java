import static org.junit.Assert.assertTrue;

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
        Program program = Program.start("-p", "-H", "admin:" + StandIn.PASSWORD + "@localhost:" + standIn.port());
        program.waitForPeer(standIn.name());
        // -p: no plugins, so neither plugin categories nor the crawl button
        assertTrue(Gui.children(program.tree(), standIn.name()).isEmpty());
        assertTrue(Gui.all(program.frame, CrawlPauseResume.class).isEmpty());
        // without a ':' the part before '@' is the password of the user admin
        Program second = Program.start("-p", "-H", StandIn.PASSWORD + "@localhost:" + standIn.port());
        second.waitForPeer(standIn.name());
    }
}
