/*
 * Drives the connect dialog of one program, started with -c and shared by all tests here, against
 * the StandIn peer. It checks which fields enable the connect button, what a connection adds to
 * the tree, log and tray, and how saved entries are picked and removed. It also checks the error
 * dialogs for a wrong password, a refused connection and a too low revision. fill and connect are
 * also used by other test classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import general.Config;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Gui;
import testsupport.StandIn;
import testsupport.WithStandIn;
import views.ConnectDialog;

/**
 * Connecting through Datei → Verbinden…, and the errors it shows.
 */
public class ConnectTest extends WithStandIn {

    /**
     * Shared by every test in the class, so connections and saved entries made by one test are
     * still there in the next.
     */
    private static Program program;

    @BeforeClass
    public static void start() throws Exception {
        program = Program.start("-c");
    }

    /** Opens the dialog and fills its fields as a user types them; null leaves a field as it is. */
    static ConnectDialog fill(Program program, String host, String port, String user, String password) {
        program.menu("Datei", "Verbinden...");
        ConnectDialog dialog = Gui.find(ConnectDialog.class, d -> d.isShowing());
        // The four text fields are taken in the order host, port, user, password, matching the
        // values array.
        List<JTextField> fields = Gui.all(dialog, JTextField.class);
        String[] values = {host, port, user, password};
        for (int i = 0; i < 4; i++) {
            if (values[i] != null) {
                Gui.type(fields.get(i), values[i]);
            }
        }
        return dialog;
    }

    /**
     * Connects as user admin to localhost on the given port; it only clicks and does not wait for
     * the result.
     */
    static void connect(Program program, int port, String password) {
        ConnectDialog dialog = fill(program, "localhost", Integer.toString(port), "admin", password);
        Gui.click(Gui.button(dialog, "Verbinden..."));
    }

    @Test
    public void connectStaysDisabledUntilEveryFieldIsFilledAndThePortANumber() {
        // Worked case: with host, port and password empty the button is off. With host localhost,
        // password pwd and port 80a it stays off, port 8080 turns it on, and a user of a single
        // space turns it off again.
        ConnectDialog dialog = fill(program, "", "", "admin", "");
        AbstractButton connect = Gui.button(dialog, "Verbinden...");
        assertFalse(connect.isEnabled());
        List<JTextField> fields = Gui.all(dialog, JTextField.class);
        Gui.type(fields.get(0), "localhost");
        Gui.type(fields.get(1), "80a");
        Gui.type(fields.get(3), "pwd");
        assertFalse(connect.isEnabled());
        Gui.type(fields.get(1), "8080");
        assertTrue(connect.isEnabled());
        Gui.type(fields.get(2), " ");
        assertFalse(connect.isEnabled());
        Gui.click(Gui.button(dialog, "Abbrechen"));
        Gui.waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void aConnectAddsThePeerToTreeLogAndTrayAndIsSaved() {
        connect(program, standIn.port(), StandIn.PASSWORD);
        program.waitForPeer(standIn.name());
        // A connected peer gets a Status branch holding Peer Status and an Admin branch holding
        // FileShare.
        assertEquals(Arrays.asList("Peer Status"), Gui.children(program.tree(), standIn.name(), "Status"));
        assertEquals(Arrays.asList("FileShare"), Gui.children(program.tree(), standIn.name(), "Admin"));
        program.waitForLog("Erfolgreich verbunden zu " + standIn.name());
        assertTrue(program.logHas("Verbinde zu localhost:" + standIn.port()));
        // The find is the check that the tray menu has a submenu titled with the peer's name.
        Gui.find(program.trayMenu(), JMenu.class, m -> standIn.name().equals(m.getText()));

        // offered again under "Gespeichert:", and its remove button drops it and no other
        connect(program, 1, "x");
        // Port 1 refuses, yet the entry admin@localhost:1 is still saved, which the remove check
        // below relies on.
        expectError(YacyAdmin.ERR_CONNECTION_REFUSED);
        String saved = "admin@localhost:" + standIn.port();
        ConnectDialog dialog = fill(program, null, null, null, null);
        JComboBox box = Gui.find(dialog, JComboBox.class, b -> true);
        // Saved entries are matched by their text user@host:port, here admin@localhost: followed
        // by the StandIn port.
        Gui.run(() -> box.setSelectedItem(Gui.call(() -> items(box)).stream()
                .filter(i -> i.toString().equals(saved)).findFirst().get()));
        List<JTextField> fields = Gui.all(dialog, JTextField.class);
        assertEquals("localhost", fields.get(0).getText());
        assertEquals(Integer.toString(standIn.port()), fields.get(1).getText());
        AbstractButton remove = Gui.button(dialog, "Eintrag entfernen");
        Gui.run(() -> remove.doClick());
        assertFalse(items(box).toString(), items(box).stream().anyMatch(i -> i.toString().equals(saved)));
        // Removing one entry leaves the other saved entry in the box, and a newly opened dialog no
        // longer offers the removed one.
        assertTrue(items(box).stream().anyMatch(i -> i.toString().equals("admin@localhost:1")));
        Gui.click(Gui.button(dialog, "Abbrechen"));
        Gui.waitFor("the dialog to close", () -> !dialog.isShowing());
        ConnectDialog again = fill(program, null, null, null, null);
        JComboBox box2 = Gui.find(again, JComboBox.class, b -> true);
        assertFalse(items(box2).stream().anyMatch(i -> i.toString().equals(saved)));
        Gui.click(Gui.button(again, "Abbrechen"));
        Gui.waitFor("the dialog to close", () -> !again.isShowing());
    }

    @Test
    public void aSavedEntryPickedAfterTypingAPasswordConnectsWithItsStoredPassword() {
        // Reads the program's Config from the frame's private field cfg so that a saved entry can
        // be added directly.
        Config cfg = Gui.field(program.frame, "cfg");
        String saved = "admin@localhost:" + standIn.port();
        Gui.run(() -> cfg.putConnect("localhost", standIn.port(), "admin", StandIn.login(StandIn.PASSWORD)));
        // A different password is typed first, and the saved entry is picked afterwards.
        ConnectDialog dialog = fill(program, null, null, null, "typed");
        JComboBox box = Gui.find(dialog, JComboBox.class, b -> true);
        Gui.run(() -> box.setSelectedItem(items(box).stream().filter(i -> i.toString().equals(saved)).findFirst().get()));
        Gui.click(Gui.button(dialog, "Verbinden..."));
        Gui.waitFor("the dialog to close", () -> !dialog.isShowing());
        // The stored login is still saved under that entry after the connect, so typing a password
        // before picking did not overwrite it.
        assertEquals(StandIn.login(StandIn.PASSWORD), Gui.call(() -> cfg.connects.get(saved)));
        program.waitForPeer(standIn.name());
    }

    private static List<Object> items(JComboBox box) {
        List<Object> items = new java.util.ArrayList<Object>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i));
        }
        return items;
    }

    /**
     * Finds through Gui.pane the option pane with this message, checks the message exactly and
     * closes the pane with OK.
     */
    private static void expectError(String message) {
        JOptionPane pane = Gui.pane(message);
        assertEquals(message, pane.getMessage());
        Gui.answer(pane, JOptionPane.OK_OPTION);
    }

    @Test
    public void aWrongPasswordARefusedConnectionAndALowRevisionAreShown() throws Exception {
        connect(program, standIn.port(), "wrong");
        expectError(YacyAdmin.ERR_PASSWORD_WRONG);

        // A StandIn made with 3000 reports that revision, which is below the 3117 the program
        // needs, as the expected message shows.
        StandIn old = new StandIn(3000);
        int port = old.port();
        try {
            connect(program, port, StandIn.PASSWORD);
            expectError("Die Version des Peers ist zu niedrig (3000 < 3117); nicht alle benötigten Funktionen werden unterstützt");
        } finally {
            old.server.stop();
        }
        // The same port, now with its server stopped, must give the refused error, and the low
        // revision peer must not have been added to the tree.
        connect(program, port, StandIn.PASSWORD);
        expectError(YacyAdmin.ERR_CONNECTION_REFUSED);
        assertFalse(program.topNodes().contains(old.name()));
    }
}
