/*
 * Starts with -H host:port and no password, so a password dialog opens before the main window
 * appears. launch is used instead of start, whose wait for the window would time out while the
 * dialog is unanswered. Cancel must leave a window with no peer, and OK with the password must
 * connect.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.swing.JPasswordField;

import org.junit.Test;

import testsupport.Gui;
import testsupport.StandIn;
import testsupport.WithStandIn;
import tools.PasswordDialog;

/**
 * Connecting on start-up with -H and no password: the password dialog asks for it.
 */
public class StartupPasswordTest extends WithStandIn {


    @Test
    public void withoutAPasswordThePasswordDialogAsksCancelConnectsNothing() {
        String target = "localhost:" + standIn.port();
        // Counted before the launch, so window(before) waits for the new window only.
        int before = Program.frames();
        Program.launch("-p", "-H", target);
        PasswordDialog dialog = Gui.find(PasswordDialog.class, d -> ("Passwort für " + target).equals(d.getTitle()));
        Gui.click(Gui.button(dialog, "Abbrechen"));
        Program cancelled = Program.window(before);
        // A connect that is absent cannot be waited for, so a late one is given a second to show.
        Gui.sleep(1000);
        assertEquals(Arrays.asList("Yacy Admin"), cancelled.topNodes());

        before = Program.frames();
        Program.launch("-p", "-H", target);
        PasswordDialog asking = Gui.find(PasswordDialog.class, d -> d.isShowing());
        // With no user in the target, the dialog is named for the user "admin".
        assertEquals("admin", asking.getName());
        List<JPasswordField> fields = Gui.all(asking, JPasswordField.class);
        Gui.run(() -> fields.get(0).setText(StandIn.PASSWORD));
        Gui.click(Gui.button(asking, "OK"));
        Program.window(before).waitForPeer(standIn.name());
    }
}
