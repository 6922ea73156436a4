package yacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import general.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.StandIn;
import views.PanelPlugin;
import yacy.datatypes.Bookmark;
import yacy.datatypes.Message;
import yacy.datatypes.QueueEntry;
import yacy.datatypes.ShareElement;
import yacy.datatypes.ShareFile;
import yacy.datatypes.ShareFolder;
import yacy.datatypes.TransferAction;
import yacy.datatypes.UrlInfo;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerSettingChangedEvent;
import yacy.event.PeerShuttingDownEvent;
import yacy.event.PeerTransferFinishedEvent;
import yacy.event.PluginUpdateEvent;
import yacy.exceptions.PBlacklistExistsEx;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PInterruptionEx;

/**
 * Every job of yacy.Peer against the stand-in peer, as the plugins use it.
 */
public class PeerJobsTest {

    private StandIn standIn;
    private Config cfg;
    private Peer peer;
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list; the
     * listener may add to it from other threads, hence the synchronized blocks.
     */
    private final List<PeerEvent> events = new ArrayList<PeerEvent>();

    @Before
    public void connect() throws Exception {
        standIn = new StandIn();
        cfg = StandIn.config();
        peer = standIn.connect(cfg);
        // The listener is registered only after connecting, so the list holds only events caused
        // by the test's own calls.
        peer.registerPeerEventListener(new PeerEventListener() {
            public void peerEvent(PeerEvent e) {
                synchronized (events) {
                    events.add(e);
                }
            }

            // Interruptable events are let through here; the shutdown test adds its own listener
            // to veto one.
            public void peerInterruptableEvent(PeerInterruptableEvent e) {
            }
        });
    }

    @After
    public void stop() {
        // The update properties go back to no plugin and 0 before the server stops, the reverse of
        // the order in which the test set things up.
        peer.setUpdateProperties(null, 0);
        standIn.server.stop();
    }

    /**
     * Throws when no event has arrived yet; callers use it right after a call they expect to fire
     * an event.
     */
    private PeerEvent lastEvent() {
        synchronized (events) {
            return events.get(events.size() - 1);
        }
    }

    /**
     * Each file gets its own new temporary folder. Names then cannot clash, and the folder upload
     * in the share test sees only the files put there.
     */
    private File localFile(String name, String text) throws IOException {
        File dir = Files.createTempDirectory("local").toFile();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Lists the remote folder and returns the first entry with that name, cast to a file. Null
     * when there is none, which the delete check relies on.
     */
    private ShareFile remoteFile(String folder, String name) throws RemoteException {
        for (ShareElement e : peer.getShareDirList(folder)) {
            if (e.getName().equals(name)) {
                return (ShareFile) e;
            }
        }
        return null;
    }

    /** A plugin that counts its updates */
    private static class CountingPlugin extends JPanel implements PanelPlugin {
        int updates = 0;
        public void init(Peer p, Config c) { }
        public String getDescription() { return "counting"; }
        public String getMenuPath() { return OTHER; }
        public ImageIcon getMenuIcon() { return null; }
        public String getMenuToolTip() { return null; }
        public int getUpdateDelay() { return 100; }
        public synchronized void doUpdate() { updates++; }
        public String getVersion() { return "1"; }
        public int getNeededYacyRevision() { return 0; }
    }

    @Test
    public void statusFiguresFollowThePeerThroughTheUpdateThread() throws Exception {
        assertEquals(0, peer.getLinks());
        assertEquals(0, peer.getWords());
        assertEquals(Peer.STATE_VIRGIN, peer.getType());
        assertEquals(0, peer.getPeerCount(Peer.PEERS_ACTIVE));
        // Four words with "beta" twice give 1 link and 3 distinct words. join waits for the upload
        // thread, so the file is in the share before updates start.
        peer.uploadShareFile(localFile("a.txt", "alpha beta gamma beta"), "/", "", true).join();

        CountingPlugin plugin = new CountingPlugin();
        // Polls for up to 10 seconds until the plugin has run at least twice and the figures show
        // the uploaded link.
        peer.setUpdateProperties(plugin, 100);
        long end = System.currentTimeMillis() + 10000;
        while ((plugin.updates < 2 || peer.getLinks() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(plugin.updates >= 2);
        synchronized (events) {
            assertTrue(events.stream().anyMatch(e -> e instanceof PluginUpdateEvent));
        }
        assertEquals(1, peer.getLinks());
        assertEquals(3, peer.getWords());
        assertEquals(1, peer.getPPM());
        assertEquals(Peer.STATE_SENIOR, peer.getType());
        assertEquals(0, peer.getPeerStatus());
        assertNotNull(peer.getUptime());
        assertEquals(1, peer.getPeerCount(Peer.PEERS_ACTIVE));
        assertEquals(1, peer.getPeerCount(Peer.PEERS_ALL));
        assertEquals(0, peer.getPeerCount(Peer.PEEERS_JUNIOR));
        assertEquals(1, peer.getLinks(Peer.PEERS_ALL));
        assertEquals(3, peer.getWords(Peer.PEERS_ACTIVE));
        assertEquals(Runtime.getRuntime().maxMemory(), peer.getMemoryMax());
        assertEquals(Runtime.getRuntime().maxMemory() / 1048576, peer.getMemoryMaxMB());
        assertTrue(peer.getMemoryFree() > 0 && peer.getMemoryFree() <= peer.getMemoryTotal());
        assertEquals(20000, peer.getRamCacheSize());
        // The three words of the one indexed file fill the word cache, against the limit of 20000
        // that the config property also reports.
        assertEquals(3, peer.getRamCacheNow());
        assertEquals("20000", peer.getConfigProperty("wordCacheMaxCount"));
        try {
            // 4 is outside the peer statuses getLinks accepts, so it throws instead of returning a
            // figure.
            peer.getLinks(4);
            fail("peer status 4 accepted");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void blacklists() throws Exception {
        assertTrue(Arrays.asList(peer.getBlacklistTypes()).contains("dht"));
        try {
            // The whole call is refused for one unknown type; the empty contents show that not
            // even "bad" was created with the known "dht".
            peer.addBlacklist("bad", false, new String[] {"dht", "nosuchtype"});
            fail("unknown type accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(peer.getBlacklistsContents(true).isEmpty());
        }
        peer.addBlacklist("spam", false, new String[] {"dht"});
        try {
            // A second list of an existing name is refused whatever its flag and types, and the
            // exception names the list.
            peer.addBlacklist("spam", true, new String[0]);
            fail("created twice");
        } catch (PBlacklistExistsEx e) {
            assertEquals("spam", e.getBlacklistName());
        }
        peer.addToBlacklist("spam.example", "spam");
        peer.addToBlacklist("junk.example", "spam");
        peer.removeBlacklistItem("junk.example", "spam");
        // getBlacklistsContents(true) is called before attributes or shared flags are read, here
        // and in getAttributesFresh; after it, only "spam.example" remains.
        assertArrayEquals(new String[] {"spam.example"}, peer.getBlacklistsContents(true).get("spam"));
        assertEquals(Arrays.asList("spam"), peer.getBlacklists());
        assertEquals(Arrays.asList("dht"), peer.getBlacklistAttributes("spam"));

        // Adding one attribute keeps "dht" and gives dht and proxy, while setBlacklistAttributes
        // then replaces the whole set with "search".
        peer.setBlacklistAttribute("proxy", "spam");
        assertEquals(Arrays.asList("dht", "proxy"), getAttributesFresh("spam"));
        peer.setBlacklistAttributes(new String[] {"search"}, "spam");
        assertEquals(Arrays.asList("search"), getAttributesFresh("spam"));
        try {
            // An unknown type leaves the attributes as they were, still only "search".
            peer.setBlacklistAttributes(new String[] {"nosuchtype"}, "spam");
            fail("unknown type accepted");
        } catch (IllegalArgumentException e) {
            assertEquals(Arrays.asList("search"), getAttributesFresh("spam"));
        }

        peer.setBlacklistShared(true, "spam");
        peer.getBlacklistsContents(true);
        assertTrue(peer.isBlacklistShared("spam"));
        peer.setBlacklistShared(false, "spam");
        peer.getBlacklistsContents(true);
        assertFalse(peer.isBlacklistShared("spam"));

        // Removing the only list leaves no contents at all.
        peer.removeBlacklist("spam");
        assertTrue(peer.getBlacklistsContents(true).isEmpty());
    }

    private List<String> getAttributesFresh(String list) throws RemoteException {
        peer.getBlacklistsContents(true);
        return peer.getBlacklistAttributes(list);
    }

    @Test
    public void bookmarks() throws Exception {
        // Tags a and b here and b on Two give the counts a=1 and b=2 checked below.
        Bookmark one = peer.addBookmark("One", "first", "http://one.example/", new String[] {"a", "b"}, true);
        Bookmark two = peer.addBookmark(new Bookmark("Two", "second", "http://two.example/", null, null,
                new String[] {"b"}), false);
        // A bookmark's URL hash has 12 characters, the same length as a peer hash.
        assertEquals(12, one.getUrlHash().length());
        assertEquals(2, peer.getBookmarksAll().size());
        List<Bookmark> tagged = peer.getBookmarksFrom("a");
        assertEquals(1, tagged.size());
        assertEquals("One", tagged.get(0).getTitle());
        assertEquals("first", tagged.get(0).getDescription());
        assertArrayEquals(new String[] {"a", "b"}, tagged.get(0).getTags());
        HashMap<String, Integer> tags = peer.getBookmarkTags();
        assertEquals(Integer.valueOf(1), tags.get("a"));
        assertEquals(Integer.valueOf(2), tags.get("b"));

        // Null arguments keep the old values: the description stays "first" and the date is
        // unchanged. The new URL brings a new hash, and the edited bookmark is still found under
        // tag "a".
        Bookmark edited = peer.editBookmark(one, "Uno", null, "http://uno.example/", null, true);
        assertEquals(one.getDate(), edited.getDate());
        assertEquals("first", edited.getDescription());
        assertFalse(one.getUrlHash().equals(edited.getUrlHash()));
        assertEquals("Uno", peer.getBookmarksFrom("a").get(0).getTitle());
        try {
            // A bookmark built locally has no URL hash, so the Peer cannot edit it and throws.
            peer.editBookmark(new Bookmark("x", "", "http://x/", null, null, new String[0]), "y", null, null, null, true);
            fail("edited a bookmark without hash");
        } catch (IllegalArgumentException e) {
        }

        // Both bookmarks carried "b", so after the rename "c" counts 2.
        peer.renameTag("b", "c");
        assertEquals(Integer.valueOf(2), peer.getBookmarkTags().get("c"));

        peer.deleteBookmark(edited);
        // Bookmarks can be deleted by object or by URL, one at a time or as an array of either.
        peer.deleteBookmark("http://two.example/");
        assertTrue(peer.getBookmarksAll().isEmpty());
        Bookmark three = peer.addBookmark("3", "", "http://3.example/", new String[] {"x"}, true);
        Bookmark four = peer.addBookmark("4", "", "http://4.example/", new String[] {"x"}, true);
        peer.deleteBookmarks(new Bookmark[] {three});
        peer.deleteBookmarks(new String[] {four.getURL()});
        assertTrue(peer.getBookmarksAll().isEmpty());
        // The Bookmark returned for an added Bookmark object carries a hash, and deleting it by
        // URL does not clear it.
        assertTrue(two.getUrlHash() != null);
    }

    @Test
    public void messages() throws Exception {
        // Messages sent to the peer's own hash land in its own message list, in the order sent.
        peer.sendMessage(peer.getHash(), "Hello", "first message");
        peer.sendMessage(new Message("Re", "second", peer.getHash(), null, null, null));
        try {
            peer.sendMessage("short", "s", "m");
            fail("a hash of 5 characters accepted");
        } catch (IllegalArgumentException e) {
        }
        try {
            peer.sendMessage("unknownpeer1", "s", "m");
            fail("sent to an unknown peer");
        } catch (RemoteException e) {
        }
        List<Message> all = peer.getMessagesAll();
        assertEquals(2, all.size());
        assertEquals("Hello", all.get(0).getSubject());
        assertEquals("first message", all.get(0).getBody());
        // a reply goes to the sender's hash
        assertEquals(peer.getHash(), all.get(0).getRecipientHash());
        assertEquals(peer.getName(), all.get(0).getFrom());

        // getMessage looks up a single message by the ID taken from the listing.
        assertEquals("Re", peer.getMessage(all.get(1).getMessageID()).getSubject());
        peer.deleteMessage(all.get(0).getMessageID());
        assertEquals(1, peer.getMessagesAll().size());
        peer.sendMessage(peer.getHash(), "third", "3");
        List<String> ids = new ArrayList<String>();
        for (Message m : peer.getMessagesAll()) {
            ids.add(m.getMessageID());
        }
        // Deleting by an array of IDs removes every message listed, including the one sent after
        // the first delete.
        peer.deleteMessages(ids.toArray(new String[ids.size()]));
        assertTrue(peer.getMessagesAll().isEmpty());
    }

    @Test
    public void crawlState() throws Exception {
        assertFalse(peer.isCrawlingPaused());
        // Pausing all fires a setting-changed event whose old and new settings are the Booleans
        // false and true.
        peer.setCrawlStateAll(true);
        assertTrue(peer.isCrawlingPaused());
        PeerSettingChangedEvent e = (PeerSettingChangedEvent) lastEvent();
        assertTrue(e.getDescription().contains("queue state"));
        assertEquals(false, e.getOldSetting());
        assertEquals(true, e.getNewSetting());
        peer.setCrawlState(true, false, true);
        // paused only when all three are
        assertFalse(peer.isCrawlingPaused());
        peer.setCrawlStateAll(false);
        assertFalse(peer.isCrawlingPaused());
    }

    @Test
    public void queuesHoldAFileWaitingForIndexingWhileTheCrawlIsPaused() throws Exception {
        // The crawl is paused first so the uploaded file stays in the indexer queue instead of
        // being indexed at once.
        peer.setCrawlStateAll(true);
        peer.uploadShareFile(localFile("wait.txt", "waiting words"), "/", "", true).join();
        ArrayList<QueueEntry> queue = peer.getQueue(Peer.QUEUE_INDEXER, 20);
        assertEquals(1, queue.size());
        assertEquals("wait.txt", queue.get(0).getAnchor());
        // 13 is the byte length of "waiting words": 7 + 1 + 5.
        assertEquals(13, queue.get(0).getSize());
        assertEquals(peer.getHash(), queue.get(0).getInitiator());
        HashMap<String, ArrayList<QueueEntry>> queues = peer.getQueues(20);
        // getQueues returns four named queues; the file waits in "indexingqueue" while
        // "loaderqueue" is empty.
        assertEquals(4, queues.size());
        assertEquals(1, queues.get("indexingqueue").size());
        assertTrue(queues.get("loaderqueue").isEmpty());
        try {
            peer.getUrlInfo(queue.get(0).getURL());
            fail("indexed while the crawl is paused");
        } catch (RemoteException e) {
        }
        // Once resumed, the queue is empty when the call returns, and the URL info counts the 2
        // words.
        peer.setCrawlStateAll(false);
        assertTrue(peer.getQueue(Peer.QUEUE_INDEXER, 20).isEmpty());
        assertEquals(2, peer.getUrlInfo(queue.get(0).getURL()).getWordCount());
    }

    @Test
    public void urlInfoInEachMode() throws Exception {
        // The text is 10 + 1 + 11 + 1 = 23 bytes and has four words. The comment given at upload
        // comes back as the URL's description.
        peer.uploadShareFile(localFile("doc.txt", "First Line\nsecond line\n"), "/", "a comment", true).join();
        String url = remoteFile("/", "doc.txt").getYacyURL();
        UrlInfo one = peer.getUrlInfo(url, 1);
        assertEquals(url, one.getURL());
        assertEquals(4, one.getWordCount());
        assertEquals("a comment", one.getDescription());
        assertEquals(23, one.getSize());
        assertEquals("text/plain", one.getMimeType());
        assertEquals(200, one.getStatusCode());
        assertEquals(1, one.getMode());
        assertEquals("First Line\nsecond line\n", one.getBody());
        // Mode 2 returns the words lower-cased and joined by single spaces, without the line
        // breaks of mode 1's raw body.
        assertEquals("first line second line", peer.getUrlInfo(url, 2).getBody());
        // Without a mode the info comes in mode 3, which splits the body into its lines.
        UrlInfo three = peer.getUrlInfo(url);
        assertEquals(3, three.getMode());
        assertEquals(Arrays.asList("First Line", "second line"), three.getBodyParts());
        try {
            peer.getUrlInfo("http://unknown.example/", 1);
            fail("an unknown URL answered");
        } catch (RemoteException e) {
        }
    }

    @Test
    public void shareFoldersUploadsCommentsAndDeletes() throws Exception {
        // The nested path creates both folders in the share, and the setting-changed event carries
        // the path as its new setting.
        peer.createShareDir("a/b");
        assertTrue(new File(standIn.share, "a/b").isDirectory());
        assertEquals("a/b", ((PeerSettingChangedEvent) lastEvent()).getNewSetting());
        // At this point "a" is the only entry at the root, and it lists as a folder.
        assertTrue(peer.getShareDirList("/").get(0) instanceof ShareFolder);

        File file = localFile("f.txt", "file text");
        peer.uploadShareFile(file, "/a", "my comment", false).join();
        PeerTransferFinishedEvent finished = (PeerTransferFinishedEvent) lastEvent();
        assertTrue(finished.wasUpload());
        assertEquals("/a/f.txt", finished.getFileRemotePath());
        ShareFile remote = remoteFile("/a", "f.txt");
        // 9 is the byte length of "file text", and the comment given at upload is kept.
        assertEquals(9, remote.getSize());
        assertEquals("my comment", remote.getComment());

        File folder = file.getParentFile();
        Files.write(new File(folder, "g.txt").toPath(), "g".getBytes());
        // Uploading a directory creates a remote folder of the local folder's name, holding its
        // files f.txt and g.txt.
        peer.uploadShareFile(folder, "/", "", false).join();
        assertTrue(new File(standIn.share, folder.getName() + "/g.txt").isFile());
        assertTrue(new File(standIn.share, folder.getName() + "/f.txt").isFile());

        // uploads started at once, as FileShare starts one for each selected file, each send
        // their own file into their own folder, while another share call goes on
        List<File> files = new ArrayList<File>();
        // Each upload gets its own folder p0 to p19 and its own text "text i", so a file sent into
        // the wrong folder or mixed with another shows as wrong bytes.
        for (int i = 0; i < 20; i++) {
            peer.createShareDir("p" + i);
            files.add(localFile("f" + i + ".txt", "text " + i));
        }
        // A copy-on-write list because the listing thread iterates it while this thread adds to
        // it.
        List<Thread> uploads = new CopyOnWriteArrayList<Thread>();
        Thread listing = new Thread() {
            @Override
            public void run() {
                try {
                    // Keeps listing until all 20 upload threads have been added and none is alive,
                    // so share calls run alongside every upload.
                    while (uploads.size() < 20 || uploads.stream().anyMatch(Thread::isAlive)) {
                        peer.getShareDirList("/");
                    }
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        };
        listing.start();
        for (int i = 0; i < 20; i++) {
            uploads.add(peer.uploadShareFile(files.get(i), "/p" + i, "", false));
        }
        // The listing thread ends only after all uploads have finished, so the files are complete
        // before they are read.
        listing.join();
        for (int i = 0; i < 20; i++) {
            assertArrayEquals(("text " + i).getBytes(), Files.readAllBytes(new File(standIn.share, "p" + i + "/f" + i + ".txt").toPath()));
        }

        peer.editShareFileComment("/a/f.txt", "new comment", false);
        assertEquals("new comment", remoteFile("/a", "f.txt").getComment());
        // After the delete, remoteFile finds no entry of that name and returns null.
        peer.deleteShareFile("/a/f.txt");
        assertNull(remoteFile("/a", "f.txt"));
        try {
            // A missing local file fails at the call itself with an IOException, before any upload
            // thread is returned.
            peer.uploadShareFile(new File(folder, "missing"), "/", "", false);
            fail("uploaded a missing file");
        } catch (IOException e) {
        }
    }

    @Test
    public void downloadFetchesTheFileIntoTheLocalFolder() throws Exception {
        peer.uploadShareFile(localFile("d.txt", "download me"), "/", "c", false).join();
        File target = Files.createTempDirectory("target").toFile();
        // The downloaded file keeps its remote name inside the target folder.
        peer.downloadShareFile("/d.txt", target).join();
        assertEquals("download me", new String(Files.readAllBytes(new File(target, "d.txt").toPath()),
                StandardCharsets.UTF_8));
        PeerTransferFinishedEvent finished = (PeerTransferFinishedEvent) lastEvent();
        assertTrue(finished.wasDownload());
        assertEquals("/d.txt", finished.getFileRemotePath());
        // The download event carries the comment given at upload.
        assertEquals("c", finished.getFileComment());
        try {
            // A target folder that does not exist fails at once with an IOException.
            peer.downloadShareFile("/d.txt", new File(target, "missing"));
            fail("downloaded into a missing folder");
        } catch (IOException e) {
        }
    }

    @Test
    public void transferActionsAreReadFromTheLog() throws Exception {
        // 5 bytes are uploaded and then downloaded, which gives two log records, the upload first.
        peer.uploadShareFile(localFile("t.txt", "12345"), "/", "", false).join();
        peer.downloadShareFile("/t.txt", Files.createTempDirectory("dl").toFile()).join();
        List<TransferAction> actions = peer.getTransferActionsTillNow();
        assertEquals(2, actions.size());
        assertTrue(actions.get(0).wasUpload());
        assertEquals("/t.txt", actions.get(0).getPath());
        assertEquals(5, actions.get(0).getBytes());
        assertFalse(actions.get(1).wasUpload());
        // The records are ordered by time.
        assertTrue(actions.get(0).getMillis() <= actions.get(1).getMillis());
        // only newer records the next time
        assertTrue(peer.getTransferActionsTillNow().isEmpty());
    }

    @Test
    public void transferPropertiesKeepThePeersOtherValues() throws Exception {
        // the stand-in starts with distribute, receive and block blacklist on
        peer.setIndexDistribution(false);
        // Turning off distribution alone leaves receive and block-blacklist on; distribution while
        // crawling starts off.
        assertFalse(peer.isIndexDistributionEnabled());
        assertTrue(peer.isIndexReceiveEnabled());
        assertTrue(peer.isIndexReceiveBlockBlacklistEnabled());
        assertFalse(peer.isIndexDistributionEnabledWhileCrawling());
        assertEquals("Index distribution changed", ((PeerSettingChangedEvent) lastEvent()).getDescription());

        // Each setter changes only its own value, as the checks after each one show.
        peer.setIndexDistributionWhileCrawling(true);
        assertTrue(peer.isIndexDistributionEnabledWhileCrawling());
        peer.setIndexReceive(false);
        assertFalse(peer.isIndexReceiveEnabled());
        peer.setIndexReceiveBlockBlacklist(false);
        assertFalse(peer.isIndexReceiveBlockBlacklistEnabled());
        assertTrue(peer.isIndexDistributionEnabledWhileCrawling());

        // The event's arrays are in the order distribution, while crawling, receive, block
        // blacklist. The setters above left false, true, false, false, and this call sets true,
        // false, true, true.
        peer.setTransferProperties(true, false, true, true);
        PeerSettingChangedEvent e = (PeerSettingChangedEvent) lastEvent();
        assertArrayEquals(new Object[] {false, true, false, false}, (Object[]) e.getOldSetting());
        assertArrayEquals(new Object[] {true, false, true, true}, (Object[]) e.getNewSetting());
        assertTrue(peer.isIndexDistributionEnabled());
        assertTrue(peer.isIndexReceiveEnabled());
    }

    @Test
    public void nameAndPort() throws Exception {
        String old = peer.getName();
        // Renaming fires an event with the old name and updates the peerName config property.
        peer.setName("renamed");
        assertEquals("renamed", peer.getName());
        assertEquals(old, ((PeerSettingChangedEvent) lastEvent()).getOldSetting());
        assertEquals("renamed", peer.getConfigProperty("peerName"));
        // The port is stored in the config as the text "9090".
        peer.setPort(9090);
        assertEquals(9090, peer.getPort());
        assertEquals("9090", peer.getConfigProperty("port"));
    }

    @Test
    public void shutdownIsVetoedByAnInterruptingListenerElseStopsThePeer() throws Exception {
        // Interrupts each interruptable event with the cause "busy", which vetoes the shutdown.
        PeerEventListener veto = new PeerEventListener() {
            public void peerEvent(PeerEvent e) {
            }

            public void peerInterruptableEvent(PeerInterruptableEvent e) {
                e.interrupt("busy", Thread.currentThread());
            }
        };
        peer.registerPeerEventListener(veto);
        try {
            // The veto surfaces as PInterruptionEx naming the shutting-down event and the cause.
            // The peer still answers afterwards, as the config read below shows.
            peer.shutdownPeer();
            fail("shutdown not vetoed");
        } catch (PInterruptionEx e) {
            assertTrue(e.getInterruptedEvent() instanceof PeerShuttingDownEvent);
            assertEquals("busy", e.getInterruptionCause());
        }
        assertEquals(peer.getName(), peer.getConfigProperty("peerName"));

        peer.unregisterPeerEventListener(veto);
        // Without the veto the shutdown goes through. New connections are then tried for up to 10
        // seconds until one is refused, and that ends the test.
        peer.shutdownPeer();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try {
                standIn.connect();
            } catch (PConnectionRefusedEx e) {
                return;
            } catch (Exception e) {
                // stopping: some calls are still answered
            }
            Thread.sleep(100);
        }
        fail("the stand-in still runs");
    }
}
