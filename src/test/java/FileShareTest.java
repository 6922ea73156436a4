/*
 * Exercises the FileShare panel of a program connected to the StandIn peer. Files are laid out in
 * the peer's share and in a local temporary folder before the program starts. The tests then
 * select nodes in the local and remote trees, press the panel's buttons, answer its dialogs, and
 * check the result on disk and, through a separate Peer connection, the remote comment and index
 * state. The panel builds a new remote tree after each transfer, so the tree is read from its
 * field on each use.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import plugins.FileShare;
import testsupport.Gui;
import testsupport.StandIn;
import testsupport.WithStandIn;
import yacy.Peer;
import yacy.datatypes.ShareElement;
import yacy.datatypes.ShareFile;

/**
 * The FileShare panel: local and remote trees, upload, download, comment and delete.
 */
public class FileShareTest extends WithStandIn {

    private static Program program;
    private static FileShare panel;
    private static File local;
    /**
     * A second connection to the peer, used to read the share listing and the index state.
     */
    private static Peer check;

    @BeforeClass
    public static void start() throws Exception {
        // Remote content: the folders docs and empty, docs/inner.txt, read me.txt with a space in
        // its name, and note.txt.
        new File(standIn.share, "docs").mkdir();
        new File(standIn.share, "empty").mkdir();
        Files.write(new File(standIn.share, "docs/inner.txt").toPath(), "inner".getBytes());
        Files.write(new File(standIn.share, "read me.txt").toPath(), "read me".getBytes());
        Files.write(new File(standIn.share, "note.txt").toPath(), "note".getBytes());
        // the local tree lists a folder when it is first expanded, so the files are made first
        local = Files.createTempDirectory("local").toFile().getCanonicalFile();
        Files.write(new File(local, "up.txt").toPath(), "uploaded words".getBytes());
        new File(local, "folder").mkdir();
        Files.write(new File(local, "folder/a.txt").toPath(), "folder words".getBytes());
        Files.write(new File(local, "gone.txt").toPath(), "x".getBytes());
        new File(local, "downloads").mkdir();
        // reopened starts with one file, so a later test can add a second file while the folder is
        // collapsed.
        new File(local, "reopened").mkdir();
        new File(local, "reopened/first.txt").createNewFile();
        program = Program.connectedTo(standIn);
        Gui.select(program.tree(), standIn.name(), "Admin", "FileShare");
        panel = Gui.find(program.frame, FileShare.class, p -> true);
        check = standIn.connect();
    }

    /**
     * Read afresh on every call because a finished transfer puts a new tree into the field.
     */
    private static JTree remote() {
        return Gui.field(panel, "remote");
    }

    private static JTree localTree() {
        return Gui.field(panel, "local");
    }

    /** The labels from "/" to the local file */
    private static String[] localPath(File file) {
        // Drops the leading slash and splits on /, so /tmp/local1/up.txt gives tmp, local1,
        // up.txt; the path must be absolute and use / separators.
        return file.getPath().substring(1).split("/");
    }

    private static void press(String tip) {
        AbstractButton b = Gui.button(panel, tip);
        Gui.click(b);
    }

    /**
     * For buttons that are found through the panel's private field name rather than through their
     * tip.
     */
    private static void pressField(String field) {
        AbstractButton b = Gui.field(panel, field);
        Gui.click(b);
    }

    /** Waits for the end of a transfer and for the remote tree the panel then builds anew */
    private static void waitForTransfer(JTree before) {
        // The new tree counts only when the transfer field is null, the tree differs from the one
        // before, and it has been added to a parent container.
        Gui.waitFor("the transfer", () -> Gui.field(panel, "transferRunning") == null
                && remote() != null && remote() != before && remote().getParent() != null);
    }

    /**
     * Looks up the entry by name in the peer's listing of the folder and returns it as a
     * ShareFile, or null when no entry has that name.
     */
    private static ShareFile remoteFile(String folder, String name) throws RemoteException {
        for (ShareElement e : check.getShareDirList(folder)) {
            if (e.getName().equals(name)) {
                return (ShareFile) e;
            }
        }
        return null;
    }

    /**
     * A file counts as indexed when getUrlInfo for its yacy URL returns, and as not indexed when
     * that call throws a RemoteException.
     */
    private static boolean indexed(String folder, String name) throws RemoteException {
        try {
            check.getUrlInfo(remoteFile(folder, name).getYacyURL());
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    @Test
    public void theTreesShowTheLocalRootAndTheShareAndFoldersExpand() {
        // The local tree starts at the file system root, where tmp is a child; the remote tree
        // shows the share root, and docs expands to inner.txt.
        assertTrue(Gui.children(localTree()).contains("tmp"));
        assertTrue(Gui.children(remote()).containsAll(Arrays.asList("docs", "read me.txt")));
        assertTrue(Gui.children(remote(), "docs").contains("inner.txt"));
    }

    @Test
    public void uploadAFileAndAFolderIntoTheSelectedRemoteFolder() throws Exception {
        File file = new File(local, "up.txt");
        File folder = new File(local, "folder");
        // With jToggleButton off, the uploaded file must not be indexed; with it on, the uploaded
        // folder's file must be indexed.
        Gui.run(() -> ((AbstractButton) Gui.field(panel, "jToggleButton")).setSelected(false));

        // an empty folder, once expanded, has no children left, and is still the target
        Gui.select(localTree(), localPath(file));
        Gui.select(remote(), "empty");
        JTree before = remote();
        press("Gewählte Datei(en) zu Peer übertragen");
        // The file has to appear in the share's empty folder and not at the share root, which the
        // last assertion checks.
        Gui.waitFor("the upload", () -> new File(standIn.share, "empty/up.txt").isFile());
        waitForTransfer(before);
        assertFalse(indexed("/empty", "up.txt"));

        Gui.run(() -> ((AbstractButton) Gui.field(panel, "jToggleButton")).setSelected(true));
        Gui.select(localTree(), localPath(folder));
        Gui.select(remote(), "docs");
        JTree beforeFolder = remote();
        press("Gewählte Datei(en) zu Peer übertragen");
        Gui.waitFor("the folder upload", () -> new File(standIn.share, "docs/folder/a.txt").isFile());
        waitForTransfer(beforeFolder);
        assertTrue(indexed("/docs/folder", "a.txt"));
        // A folder upload keeps its structure: docs/folder/a.txt appears on disk and a folder node
        // appears under docs.
        assertTrue(Gui.children(remote(), "docs").contains("folder"));
        assertFalse(new File(standIn.share, "up.txt").exists());
    }

    @Test
    public void editTheCommentOfARemoteFileThenDeleteIt() throws Exception {
        Gui.select(remote(), "note.txt");
        press("Kommentar der Datei editieren");
        JOptionPane input = Gui.pane("Neuer Kommentar");
        Gui.run(() -> input.setInputValue("a new comment"));
        Gui.answer(input, JOptionPane.OK_OPTION);
        // Answering No to the question about the file and the new comment still saves the comment
        // but leaves the file unindexed.
        Gui.answer(Gui.pane("Soll die Datei und der neue Kommentar"), JOptionPane.NO_OPTION);
        Gui.waitFor("the comment", () -> {
            try {
                return "a new comment".equals(remoteFile("/", "note.txt").getComment());
            } catch (RemoteException e) {
                return false;
            }
        });
        assertFalse(indexed("/", "note.txt"));

        // cancelling the input changes nothing and asks nothing more
        Gui.select(remote(), "note.txt");
        press("Kommentar der Datei editieren");
        Gui.answer(Gui.pane("Neuer Kommentar"), JOptionPane.CANCEL_OPTION);
        Gui.sleep(500);
        // After the cancel, no showing option pane may have a message starting with Soll die
        // Datei.
        assertFalse(Gui.call(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && Gui.all(w,
                JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).startsWith("Soll die Datei")))));
        assertEquals("a new comment", remoteFile("/", "note.txt").getComment());

        Gui.select(remote(), "note.txt");
        // jButton deletes on the peer, and after Yes the file is gone from the share folder.
        pressField("jButton");
        Gui.answer(Gui.pane("Möchten Sie die Dateien wirklich löschen?"), JOptionPane.YES_OPTION);
        Gui.waitFor("the remote delete", () -> !new File(standIn.share, "note.txt").exists());
    }

    @Test
    public void deleteALocalFile() throws Exception {
        File file = new File(local, "gone.txt");
        Gui.select(localTree(), localPath(file));
        pressField("jButton4");
        Gui.answer(Gui.pane("Möchten Sie die Dateien wirklich löschen?"), JOptionPane.YES_OPTION);
        Gui.waitFor("the local delete", () -> !file.exists());
    }

    @Test
    public void downloadTheSelectedRemoteFileIntoTheSelectedLocalFolder() throws Exception {
        // empty, so once expanded it has no children left, and is still the target
        File into = new File(local, "downloads");
        Gui.select(localTree(), localPath(into));
        Gui.select(remote(), "read me.txt");
        JTree before = remote();
        press("Gewählte Datei(en) herunterladen");
        File downloaded = new File(into, "read me.txt");
        // The length check, 7 bytes for read me, waits for the whole content rather than just for
        // the file to be created.
        Gui.waitFor("the download", () -> downloaded.isFile() && downloaded.length() == 7);
        waitForTransfer(before);
        assertEquals("read me", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aLocalFolderOpenedAgainShowsAFileAddedWhileItWasClosed() throws Exception {
        File folder = new File(local, "reopened");
        // Expand, collapse, add a file on disk, expand again: the reopened folder must list
        // added.txt, so the folder is read again on every expansion and not only on the first.
        TreePath path = Gui.expand(localTree(), localPath(folder));
        Gui.run(() -> localTree().collapsePath(path));
        new File(folder, "added.txt").createNewFile();
        Gui.expand(localTree(), localPath(folder));
        List<String> shown = Gui.call(() -> {
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < localTree().getRowCount(); i++) {
                rows.add(localTree().getPathForRow(i).getLastPathComponent().toString());
            }
            return rows;
        });
        assertTrue(shown.toString(), shown.contains("added.txt"));
    }
}
