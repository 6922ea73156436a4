package yacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import general.Config;
import general.Log;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import testsupport.Gui;
import testsupport.StandIn;
import yacy.event.PeerConnectionEstablishedEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;

/**
 * Connect and log-in, and how they fail.
 */
public class PeerConnectTest {

    /**
     * Set by each test; JUnit 4 makes a fresh instance per test, so this is null when a test fails
     * before starting one.
     */
    private StandIn standIn;

    @After
    public void stop() {
        if (standIn != null) {
            standIn.server.stop();
        }
    }

    @Test
    public void connectsThroughTheConstructorAndThroughConnect() throws Exception {
        standIn = new StandIn();
        Peer peer = standIn.connect();
        assertEquals(standIn.name(), peer.getName());
        assertEquals(12, peer.getHash().length());
        // StandIn() starts the server with revision 3117.
        assertEquals(3117, peer.getSVNVersion());
        // vString is "0.49/03117": the version is the text before the '/'
        assertEquals("0.49", peer.getReleaseVersion());

        // A second Peer on its own Config, connected afterwards, must reach the same server and so
        // report the same hash.
        Config cfg = StandIn.config();
        Peer later = new Peer(cfg);
        final List<PeerEvent> events = new ArrayList<PeerEvent>();
        later.registerPeerEventListener(new PeerEventListener() {
            public void peerEvent(PeerEvent e) {
                events.add(e);
            }

            public void peerInterruptableEvent(PeerInterruptableEvent e) {
            }
        });
        later.connect("localhost", standIn.port(), "admin", StandIn.login(StandIn.PASSWORD));
        assertEquals(peer.getHash(), later.getHash());
        // Only the last event counts; earlier ones may be of other kinds.
        assertTrue(events.get(events.size() - 1) instanceof PeerConnectionEstablishedEvent);
        // After a good connect, the Log's networkState label holds the idle icon itself, so
        // assertSame fits.
        assertSame(Log.NETWORK_IDLE, ((JLabel) Gui.field(cfg.log, "networkState")).getIcon());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        standIn = new StandIn();
        try {
            new Peer("localhost", standIn.port(), "admin", StandIn.login("wrong"), StandIn.config());
            fail("connected with a wrong password");
        } catch (PLoginWrongEx e) {
            assertEquals(StandIn.login("wrong"), e.getPasswordMD5Hex());
        }
    }

    @Test
    public void nothingListeningIsARefusedConnectionWithTheErrorIcon() throws Exception {
        standIn = new StandIn();
        int port = standIn.port();
        standIn.server.stop();
        Config cfg = StandIn.config();
        try {
            new Peer("localhost", port, "admin", StandIn.login(StandIn.PASSWORD), cfg);
            fail("connected to nothing");
        } catch (PConnectionRefusedEx e) {
            assertSame(Log.NETWORK_ERROR, ((JLabel) Gui.field(cfg.log, "networkState")).getIcon());
        }
    }

    @Test
    public void aPeerThatGoesDownShowsTheErrorIcon() throws Exception {
        standIn = new StandIn();
        Config cfg = StandIn.config();
        Peer peer = standIn.connect(cfg);
        standIn.server.stop();
        // With the server gone, the test expects the update this sets up to fail and set the error
        // icon.
        peer.setUpdateProperties(null, 100);
        JLabel icon = Gui.field(cfg.log, "networkState");
        Gui.waitFor("the error icon", () -> icon.getIcon() == Log.NETWORK_ERROR);
        // Waits, then checks again, so the icon must stay on error and not fall back to idle on a
        // later update.
        Gui.sleep(300);
        assertSame(Log.NETWORK_ERROR, icon.getIcon());
    }

    @Test
    public void aRevisionBelow3117IsRefusedUnlessTheCheckIsOff() throws Exception {
        standIn = new StandIn(3000);
        try {
            standIn.connect();
            fail("connected to revision 3000");
        } catch (PSVNRevisionTooLowEx e) {
            assertEquals(3000, e.getPeerRevision());
            assertEquals(3117, e.getNeededRevision());
        }
        Config cfg = StandIn.config();
        // The same running server is reused: the refused attempt did not stop it.
        cfg.noVersionCheck = true;
        assertEquals(3000, standIn.connect(cfg).getSVNVersion());
    }
}
