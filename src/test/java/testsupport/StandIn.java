package testsupport;

import general.Config;
import general.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import standin.PeerServer;
import yacy.Codings;
import yacy.Peer;

/**
 * A stand-in peer on a free loopback port, and a Config with its Log as the program builds them.
 */
public class StandIn {

    public static final String PASSWORD = "secret";

    public final File share;
    public final PeerServer server;

    public StandIn() throws IOException {
        this(3117);
    }

    public StandIn(int svnRevision) throws IOException {
        share = Files.createTempDirectory("share").toFile();
        server = new PeerServer(0, PASSWORD, share, svnRevision);
    }

    public int port() {
        return server.getPort();
    }

    /** The name the stand-in gives itself */
    public String name() {
        return "StandIn" + port();
    }

    /** What the program sends as log-in for the password */
    public static String login(String password) {
        return Codings.encodeMD5Hex(Codings.encodeString("admin:" + password));
    }

    public static Config config() {
        Config cfg = new Config("test");
        cfg.log = new Log(cfg, new JPanel(), new JScrollPane(), new DefaultListModel(), new JLabel());
        return cfg;
    }

    public Peer connect(Config cfg) throws Exception {
        return new Peer("localhost", port(), "admin", login(PASSWORD), cfg);
    }

    /** A connected peer with a Config of its own */
    public Peer connect() throws Exception {
        return connect(config());
    }
}
