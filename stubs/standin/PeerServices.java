/*
 * Stand-in for the search-engine peer that the admin program drives (no such server can be had
 * here): the operations of its eight SOAP services, working on the stand-in's own state.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import yacy.Codings;

/**
 * The stand-in peer's SOAP operations and its state: one instance per stand-in peer, which its
 * PeerServer hands to Axis for every call.
 */
public class PeerServices {

    private static final String VERSION = "0.49";
    private static final int WORD_CACHE_MAX = 20000;
    private static final String[] BLACKLIST_TYPES = {"crawler", "dht", "news", "proxy", "search", "surftips"};

    private PeerServer server;
    private String login;
    private File shareRoot;
    private long started;
    private String name;
    private String hash;
    private Map<String, String> config;
    private Map<String, Boolean> transfer;
    private Map<String, Blacklist> blacklists;
    private Map<String, Bookmark> bookmarks;
    private Map<String, String[]> messages;
    private int messageCount;
    private boolean[] paused;
    private Map<String, String> comments;
    private List<QueuedFile> indexQueue;
    private Map<String, IndexedFile> index;
    private List<String[]> log;

    private static class Blacklist {
        boolean shared;
        Set<String> types = new LinkedHashSet<String>();
        List<String> items = new ArrayList<String>();
    }

    private static class Bookmark {
        String url, title, description, time;
        String[] tags;
    }

    private static class QueuedFile {
        String path, url, modified;
        long size;
    }

    private static class IndexedFile {
        String url, hash, description, mimeType, text;
        long size, time;
        String[] words;
    }

    /** Sets up a new stand-in peer's state. */
    PeerServices(PeerServer theServer, String password, File share, int svn) {
        server = theServer;
        login = Codings.encodeMD5Hex(Codings.encodeString("admin:" + password));
        shareRoot = share;
        started = System.currentTimeMillis();
        name = "StandIn" + theServer.getPort();
        hash = urlHash(name + started);
        config = new TreeMap<String, String>();
        config.put("svnRevision", Integer.toString(svn));
        config.put("vString", VERSION + "/" + String.format("%05d", svn));
        config.put("javastart_Xmx", "Xmx" + Runtime.getRuntime().maxMemory() / 1048576 + "m");
        config.put("wordCacheMaxCount", Integer.toString(WORD_CACHE_MAX));
        config.put("peerName", name);
        config.put("port", Integer.toString(theServer.getPort()));
        transfer = new LinkedHashMap<String, Boolean>();
        transfer.put("allowDistributeIndex", true);
        transfer.put("allowDistributeIndexWhileCrawling", false);
        transfer.put("allowReceiveIndex", true);
        transfer.put("indexReceiveBlockBlacklist", true);
        blacklists = new LinkedHashMap<String, Blacklist>();
        bookmarks = new LinkedHashMap<String, Bookmark>();
        messages = new LinkedHashMap<String, String[]>();
        messageCount = 0;
        paused = new boolean[3];
        comments = new LinkedHashMap<String, String>();
        indexQueue = new ArrayList<QueuedFile>();
        index = new LinkedHashMap<String, IndexedFile>();
        log = new ArrayList<String[]>();
        log("PEER", "started as " + name + " (" + hash + ")");
    }

    // ---------------------------------------------------------------- admin

    public synchronized String getConfigProperty(String property) throws AxisFault {
        auth();
        if (!config.containsKey(property)) {
            throw new AxisFault("No such config property: " + property);
        }
        return config.get(property);
    }

    public synchronized Document getTransferProperties() throws AxisFault {
        auth();
        Document doc = document("transferProperties");
        for (Map.Entry<String, Boolean> p : transfer.entrySet()) {
            child(doc.getDocumentElement(), p.getKey(), p.getValue().toString());
        }
        return doc;
    }

    public synchronized void setTransferProperties(boolean distribute, boolean distributeWhileCrawling,
                                                   boolean receive, boolean receiveBlockBlacklist) throws AxisFault {
        auth();
        transfer.put("allowDistributeIndex", distribute);
        transfer.put("allowDistributeIndexWhileCrawling", distributeWhileCrawling);
        transfer.put("allowReceiveIndex", receive);
        transfer.put("indexReceiveBlockBlacklist", receiveBlockBlacklist);
        log("ADMIN", "transfer properties set to " + transfer);
    }

    public synchronized Document getServerLog(long sequence) throws AxisFault {
        auth();
        Document doc = document("log");
        for (int i = (int) Math.max(0, sequence); i < log.size(); i++) {
            Element record = child(doc.getDocumentElement(), "record", null);
            String[] entry = log.get(i);
            child(record, "sequence", Integer.toString(i + 1));
            child(record, "millis", entry[0]);
            child(record, "logger", entry[1]);
            child(record, "level", "INFO");
            child(record, "message", entry[2]);
        }
        return doc;
    }

    public synchronized void setPeerName(String newName) throws AxisFault {
        auth();
        log("ADMIN", "peer name changed from " + name + " to " + newName);
        name = newName;
        config.put("peerName", newName);
    }

    public synchronized void setPeerPort(int port) throws AxisFault {
        auth();
        config.put("port", Integer.toString(port));
        log("ADMIN", "port set to " + port + " (taken at the next start)");
    }

    public void shutdownPeer() throws AxisFault {
        synchronized (this) {
            auth();
            log("ADMIN", "shutting down");
        }
        final PeerServer stopping = server;
        new Thread() {
            public void run() {
                stopping.stop();
            }
        }.start();
    }

    // ---------------------------------------------------------------- blacklist

    public String[] getBlacklistTypes() throws AxisFault {
        auth();
        return BLACKLIST_TYPES.clone();
    }

    public synchronized Document getBlacklistList() throws AxisFault {
        auth();
        Document doc = document("blacklists");
        for (Map.Entry<String, Blacklist> b : blacklists.entrySet()) {
            Element list = child(doc.getDocumentElement(), "list", null);
            list.setAttribute("name", b.getKey());
            list.setAttribute("shared", b.getValue().shared ? "1" : "0");
            for (String type : BLACKLIST_TYPES) {
                list.setAttribute(type, b.getValue().types.contains(type) ? "1" : "0");
            }
            for (String item : b.getValue().items) {
                child(list, "item", item);
            }
        }
        return doc;
    }

    public synchronized void createBlacklist(String listName, boolean shared, String[] activeTypes) throws AxisFault {
        auth();
        if (blacklists.containsKey(listName)) {
            throw new AxisFault("Blacklist with name '" + listName + "' already exist.");
        }
        Blacklist list = new Blacklist();
        list.shared = shared;
        blacklists.put(listName, list);
        activateBlacklist(listName, activeTypes);
        log("BLACKLIST", "created " + listName);
    }

    public synchronized void deleteBlacklist(String listName) throws AxisFault {
        auth();
        blacklist(listName);
        blacklists.remove(listName);
        log("BLACKLIST", "deleted " + listName);
    }

    public synchronized void activateBlacklist(String listName, String[] activeTypes) throws AxisFault {
        auth();
        Blacklist list = blacklist(listName);
        list.types.clear();
        for (String type : activeTypes == null ? new String[0] : activeTypes) {
            if (!Arrays.asList(BLACKLIST_TYPES).contains(type)) {
                throw new AxisFault("Unknown blacklist type: " + type);
            }
            list.types.add(type);
        }
    }

    public synchronized void shareBlacklist(String listName) throws AxisFault {
        auth();
        blacklist(listName).shared = true;
    }

    public synchronized void unshareBlacklist(String listName) throws AxisFault {
        auth();
        blacklist(listName).shared = false;
    }

    public synchronized void addBlacklistItem(String listName, String item) throws AxisFault {
        auth();
        blacklist(listName).items.add(item);
        log("BLACKLIST", "added " + item + " to " + listName);
    }

    public synchronized void removeBlacklistItem(String listName, String item) throws AxisFault {
        auth();
        if (!blacklist(listName).items.remove(item)) {
            throw new AxisFault("No item " + item + " in blacklist " + listName);
        }
    }

    private Blacklist blacklist(String listName) throws AxisFault {
        Blacklist list = blacklists.get(listName);
        if (list == null) {
            throw new AxisFault("No blacklist with name '" + listName + "'");
        }
        return list;
    }

    // ---------------------------------------------------------------- bookmarks

    public synchronized Document getBookmarkTagList() throws AxisFault {
        auth();
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        for (Bookmark b : bookmarks.values()) {
            for (String tag : b.tags) {
                counts.put(tag, counts.containsKey(tag) ? counts.get(tag) + 1 : 1);
            }
        }
        Document doc = document("tags");
        for (Map.Entry<String, Integer> tag : counts.entrySet()) {
            Element e = child(doc.getDocumentElement(), "tag", null);
            e.setAttribute("tag", tag.getKey());
            e.setAttribute("count", tag.getValue().toString());
        }
        return doc;
    }

    public synchronized Document getBookmarkList(String tag, String date) throws AxisFault {
        auth();
        Document doc = document("posts");
        for (Map.Entry<String, Bookmark> b : bookmarks.entrySet()) {
            if (tag != null && !Arrays.asList(b.getValue().tags).contains(tag)) {
                continue;
            }
            Element post = child(doc.getDocumentElement(), "post", null);
            post.setAttribute("description", b.getValue().title);
            post.setAttribute("extended", b.getValue().description);
            post.setAttribute("href", b.getValue().url);
            post.setAttribute("hash", b.getKey());
            post.setAttribute("time", b.getValue().time);
            post.setAttribute("tag", join(b.getValue().tags));
        }
        return doc;
    }

    public synchronized String addBookmark(String url, String title, String description, String[] tags,
                                           boolean isPublic) throws AxisFault {
        auth();
        Bookmark b = new Bookmark();
        b.time = Long.toString(System.currentTimeMillis());
        return putBookmark(b, url, title, description, tags);
    }

    public synchronized String editBookmark(String urlHash, String url, String title, String description,
                                            String[] tags, boolean isPublic) throws AxisFault {
        auth();
        Bookmark b = bookmarks.remove(urlHash);
        if (b == null) {
            throw new AxisFault("No bookmark with hash " + urlHash);
        }
        return putBookmark(b, url, title, description, tags);
    }

    private String putBookmark(Bookmark b, String url, String title, String description,
                                      String[] tags) {
        b.url = url;
        b.title = title;
        b.description = description == null ? "" : description;
        b.tags = tags == null ? new String[0] : tags;
        String urlHash = urlHash(url);
        bookmarks.put(urlHash, b);
        log("BOOKMARKS", "stored " + url);
        return urlHash;
    }

    public synchronized void deleteBookmark(String url) throws AxisFault {
        auth();
        if (bookmarks.remove(urlHash(url)) == null) {
            throw new AxisFault("No bookmark for " + url);
        }
        log("BOOKMARKS", "deleted " + url);
    }

    public synchronized void deleteBookmarks(String[] urls) throws AxisFault {
        for (String url : urls) {
            deleteBookmark(url);
        }
    }

    public synchronized void renameTag(String oldTag, String newTag) throws AxisFault {
        auth();
        for (Bookmark b : bookmarks.values()) {
            for (int i = 0; i < b.tags.length; i++) {
                if (b.tags[i].equals(oldTag)) {
                    b.tags[i] = newTag;
                }
            }
        }
    }

    // ---------------------------------------------------------------- crawl

    public synchronized Document getCrawlPauseResumeState() throws AxisFault {
        auth();
        Document doc = document("crawls");
        child(doc.getDocumentElement(), "localCrawl", Boolean.toString(paused[0]));
        child(doc.getDocumentElement(), "remotetriggeredcrawl", Boolean.toString(paused[1]));
        child(doc.getDocumentElement(), "globalcrawltrigger", Boolean.toString(paused[2]));
        return doc;
    }

    public void pauseCrawling() throws AxisFault {
        pauseResumeCrawling(true, true, true);
    }

    public void resumeCrawling() throws AxisFault {
        pauseResumeCrawling(false, false, false);
    }

    public synchronized void pauseResumeCrawling(boolean localCrawl, boolean remoteTriggeredCrawl,
                                                 boolean globalCrawlTrigger) throws AxisFault {
        auth();
        paused = new boolean[] {localCrawl, remoteTriggeredCrawl, globalCrawlTrigger};
        log("CRAWL", "paused: local " + localCrawl + ", remote triggered " + remoteTriggeredCrawl
                + ", global trigger " + globalCrawlTrigger);
        indexQueued();
    }

    // ---------------------------------------------------------------- messages

    public synchronized String[] getMessageIDs() throws AxisFault {
        auth();
        return messages.keySet().toArray(new String[0]);
    }

    public synchronized Document getMessage(String id) throws AxisFault {
        auth();
        String[] m = messages.get(id);
        if (m == null) {
            throw new AxisFault("No message with id " + id);
        }
        Document doc = document("message");
        child(doc.getDocumentElement(), "subject", m[0]);
        child(doc.getDocumentElement(), "message", m[1]);
        child(doc.getDocumentElement(), "from", m[2]).setAttribute("hash", m[3]);
        child(doc.getDocumentElement(), "to", m[4]);
        child(doc.getDocumentElement(), "date", m[5]);
        return doc;
    }

    public synchronized void deleteMessage(String id) throws AxisFault {
        auth();
        if (messages.remove(id) == null) {
            throw new AxisFault("No message with id " + id);
        }
    }

    public synchronized void deleteMessages(String[] ids) throws AxisFault {
        for (String id : ids) {
            deleteMessage(id);
        }
    }

    public synchronized void sendMessage(String recipientHash, String subject, String message) throws AxisFault {
        auth();
        // the stand-in knows no peer but itself
        if (!hash.equals(recipientHash)) {
            throw new AxisFault("Unknown peer: " + recipientHash);
        }
        String id = "msg" + (++messageCount);
        messages.put(id, new String[] {subject, message, name, hash, name,
                new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())});
        log("MESSAGES", "message " + id + " received");
    }

    // ---------------------------------------------------------------- search

    public synchronized Document urlInfo(String url, int mode) throws AxisFault {
        IndexedFile f = index.get(url);
        if (f == null) {
            throw new AxisFault("URL not found: " + url);
        }
        Document doc = document("urlInfo");
        Element meta = child(doc.getDocumentElement(), "meta", null);
        child(meta, "url", f.url);
        child(meta, "hash", f.hash);
        child(meta, "wordcount", Integer.toString(f.words.length));
        child(meta, "desc", f.description);
        child(meta, "size", Long.toString(f.size));
        child(meta, "mimeType", f.mimeType);
        child(meta, "statusCode", "200");
        child(meta, "statusText", "OK");
        Element body = child(doc.getDocumentElement(), "body", null);
        body.setAttribute("mode", Integer.toString(mode));
        if (mode == 1) {
            body.setTextContent(f.text);
        } else if (mode == 2) {
            body.setTextContent(join(f.words));
        } else {
            for (String line : f.text.split("\\r?\\n")) {
                if (line.trim().length() > 0) {
                    child(body, "line", line.trim());
                }
            }
        }
        return doc;
    }

    // ---------------------------------------------------------------- share

    public synchronized Document getDirList(String folder) throws AxisFault {
        auth();
        File dir = shareFile(folder);
        if (!dir.isDirectory()) {
            throw new AxisFault("No such folder: " + folder);
        }
        Document doc = document("dirList");
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File f : children) {
            Element entry = child(doc.getDocumentElement(), f.isDirectory() ? "directory" : "file", null);
            child(entry, "name", f.getName());
            child(entry, "date", null).setAttribute("timestamp", Long.toString(f.lastModified()));
            if (f.isFile()) {
                String path = normalize(folder + "/" + f.getName());
                child(entry, "size", null).setAttribute("bytes", Long.toString(f.length()));
                child(entry, "comment", comments.containsKey(path) ? comments.get(path) : "");
                child(entry, "yacyURL", url(path));
            }
        }
        return doc;
    }

    public synchronized void createDirectory(String parentPath, String dirName) throws AxisFault {
        auth();
        File dir = new File(shareFile(parentPath), dirName);
        if (!dir.isDirectory() && !dir.mkdir()) {
            throw new AxisFault("Could not create " + normalize(parentPath + "/" + dirName));
        }
        log("SHARE", "created folder " + normalize(parentPath + "/" + dirName));
    }

    public synchronized void delete(String directory, String fileName) throws AxisFault {
        auth();
        String path = normalize(directory + "/" + fileName);
        File file = shareFile(path);
        if (!file.exists()) {
            throw new AxisFault("No such file: " + path);
        }
        deleteAll(file);
        comments.remove(path);
        log("SHARE", "deleted " + path);
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    public synchronized void changeComment(String directory, String fileName, String comment, boolean indexFile)
            throws AxisFault {
        auth();
        String path = normalize(directory + "/" + fileName);
        if (!shareFile(path).isFile()) {
            throw new AxisFault("No such file: " + path);
        }
        comments.put(path, comment == null ? "" : comment);
        log("SHARE", "comment of " + path + " changed");
        if (indexFile) {
            enqueue(path);
        }
    }

    /** Reads the attachments without the lock, so a stalled upload holds up no other request */
    public void uploadFile(String directory, boolean indexFile, String comment) throws AxisFault {
        auth();
        Iterator<?> parts = MessageContext.getCurrentContext().getRequestMessage().getAttachments();
        if (!parts.hasNext()) {
            throw new AxisFault("No file attached");
        }
        while (parts.hasNext()) {
            AttachmentPart part = (AttachmentPart) parts.next();
            String fileName = part.getContentId().replaceAll("^<|>$", "");
            String path = normalize(directory + "/" + fileName);
            try {
                InputStream in = part.getDataHandler().getInputStream();
                Files.copy(in, shareFile(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                in.close();
            } catch (Exception e) {
                throw AxisFault.makeFault(e);
            }
            synchronized (this) {
                comments.put(path, comment == null ? "" : comment);
                log("TRANSFER", "upload " + path + " (" + shareFile(path).length() + " bytes)");
                if (indexFile) {
                    enqueue(path);
                }
            }
        }
    }

    /** The file of the share at the path; repeated slashes mean one */
    File shareFile(String path) {
        return new File(shareRoot, normalize(path));
    }

    /** The path with a leading slash and single slashes */
    static String normalize(String path) {
        return ("/" + path).replaceAll("/+", "/");
    }

    private String url(String path) {
        Object host = MessageContext.getCurrentContext().getProperty(PeerServer.HOST);
        String authority = host == null ? "localhost:" + server.getPort() : host.toString();
        try {
            // the path percent-encoded, as the GET handler decodes it
            return new URI("http", authority, "/share" + path, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---------------------------------------------------------------- indexing

    private void enqueue(String path) {
        QueuedFile q = new QueuedFile();
        q.path = path;
        q.url = url(path);
        q.size = shareFile(path).length();
        q.modified = Long.toString(shareFile(path).lastModified());
        indexQueue.add(q);
        log("INDEXER", "queued " + path);
        indexQueued();
    }

    /** Indexes the queued files unless the local crawl is paused. */
    private void indexQueued() {
        while (!paused[0] && !indexQueue.isEmpty()) {
            QueuedFile q = indexQueue.remove(0);
            IndexedFile f = new IndexedFile();
            f.url = q.url;
            f.hash = urlHash(q.url);
            f.size = q.size;
            f.description = comments.containsKey(q.path) && comments.get(q.path).length() > 0
                    ? comments.get(q.path) : q.path.substring(q.path.lastIndexOf('/') + 1);
            String mime = URLConnection.guessContentTypeFromName(q.path);
            f.mimeType = mime == null ? "text/plain" : mime;
            try {
                f.text = new String(Files.readAllBytes(shareFile(q.path).toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                f.text = "";
            }
            List<String> words = new ArrayList<String>();
            for (String w : f.text.split("[^\\p{L}\\p{N}]+")) {
                if (w.length() > 0) {
                    words.add(w.toLowerCase());
                }
            }
            f.words = words.toArray(new String[0]);
            f.time = System.currentTimeMillis();
            index.put(f.url, f);
            log("INDEXER", "indexed " + q.path + " (" + f.words.length + " words)");
        }
    }

    private Set<String> indexWords() {
        Set<String> words = new LinkedHashSet<String>();
        for (IndexedFile f : index.values()) {
            words.addAll(Arrays.asList(f.words));
        }
        return words;
    }

    // ---------------------------------------------------------------- status

    public synchronized Document network() {
        long links = index.size();
        long words = indexWords().size();
        int ppm = 0;
        for (IndexedFile f : index.values()) {
            if (f.time > System.currentTimeMillis() - 60000) {
                ppm++;
            }
        }
        // the stand-in knows no peer but itself: a virgin until it holds an index
        boolean senior = links > 0;
        Document doc = document("network");
        Element your = child(doc.getDocumentElement(), "your", null);
        child(your, "name", name);
        child(your, "links", count(links));
        child(your, "words", count(words));
        child(your, "ppm", Integer.toString(ppm));
        child(your, "type", senior ? "senior" : "virgin");
        long up = (System.currentTimeMillis() - started) / 60000;
        child(your, "uptime", String.format("%d days %02d:%02d", up / 1440, up / 60 % 24, up % 60));
        for (String kind : new String[] {"active", "passive", "junior", "all"}) {
            boolean self = senior && (kind.equals("active") || kind.equals("all"));
            Element e = child(doc.getDocumentElement(), kind, null);
            child(e, "count", self ? "1" : "0");
            child(e, "links", self ? count(links) : "-");
            child(e, "words", self ? count(words) : "-");
        }
        child(doc.getDocumentElement(), "status", "0");
        return doc;
    }

    public String getPeerHash() throws AxisFault {
        auth();
        return hash;
    }

    public synchronized Document getStatus() throws AxisFault {
        auth();
        Runtime rt = Runtime.getRuntime();
        Document doc = document("status");
        Element memory = child(doc.getDocumentElement(), "memory", null);
        child(memory, "max", Long.toString(rt.maxMemory()));
        child(memory, "total", Long.toString(rt.totalMemory()));
        child(memory, "free", Long.toString(rt.freeMemory()));
        child(doc.getDocumentElement(), "wordCacheSize", Integer.toString(Math.min(indexWords().size(), WORD_CACHE_MAX)));
        return doc;
    }

    public synchronized Document getQueueStatus(int indexing, int loader, int localCrawler, int remoteCrawler)
            throws AxisFault {
        auth();
        Document doc = document("queues");
        Element queue = child(doc.getDocumentElement(), "indexingqueue", null);
        for (int i = 0; i < indexQueue.size() && i < indexing; i++) {
            QueuedFile q = indexQueue.get(i);
            Element entry = child(queue, "entry", null);
            child(entry, "initiator", hash);
            child(entry, "depth", "0");
            child(entry, "modified", q.modified);
            child(entry, "anchor", q.path.substring(q.path.lastIndexOf('/') + 1));
            child(entry, "url", q.url);
            child(entry, "size", Long.toString(q.size));
            child(entry, "hash", urlHash(q.url));
            child(entry, "inProcess", "false");
        }
        // the stand-in loads and crawls nothing: those queues stay empty
        child(doc.getDocumentElement(), "loaderqueue", null);
        child(doc.getDocumentElement(), "localcrawlerqueue", null);
        child(doc.getDocumentElement(), "remotecrawlerqueue", null);
        return doc;
    }

    // ---------------------------------------------------------------- helpers

    /** Appends a record to the peer's log. */
    synchronized void log(String logger, String message) {
        log.add(new String[] {Long.toString(System.currentTimeMillis()), logger, message});
    }

    /** Every call but network and urlInfo needs the log-in header. */
    private void auth() throws AxisFault {
        SOAPHeaderElement header = null;
        try {
            header = MessageContext.getCurrentContext().getRequestMessage().getSOAPEnvelope()
                    .getHeaderByName("http://http.anomic.de/header", "Authorization");
        } catch (AxisFault e) {
            // no envelope: no log-in either
        }
        if (header == null || !login.equals(header.getValue())) {
            throw new AxisFault("log-in required");
        }
    }

    private static Document document(String root) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement(root));
            return doc;
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element child(Element parent, String tag, String text) {
        Element e = parent.getOwnerDocument().createElement(tag);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    private static String join(String[] parts) {
        StringBuilder s = new StringBuilder();
        for (String p : parts) {
            s.append(s.length() > 0 ? " " : "").append(p);
        }
        return s.toString();
    }

    /** The twelve characters the stand-in identifies a URL (or itself) by */
    private static String urlHash(String text) {
        return Codings.encodeMD5Hex(Codings.encodeString(text)).substring(0, 12);
    }

    /** A count as the peer writes it: "." between thousands, "-" for none */
    private static String count(long n) {
        return n == 0 ? "-" : String.format("%,d", n).replace(',', '.');
    }
}
