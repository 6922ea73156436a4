package yacy;

import general.Config;
import general.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.swing.event.EventListenerList;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;
import org.apache.axis.transport.http.HTTPConstants;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;

import views.PanelPlugin;

import yacy.datatypes.Bookmark;
import yacy.datatypes.Message;
import yacy.datatypes.QueueEntry;
import yacy.datatypes.ShareElement;
import yacy.datatypes.ShareFile;
import yacy.datatypes.ShareFolder;
import yacy.datatypes.TransferAction;
import yacy.datatypes.UrlInfo;
import yacy.event.PeerConnectionEstablishedEvent;
import yacy.event.PeerEvent;
import yacy.event.PeerEventListener;
import yacy.event.PeerInterruptableEvent;
import yacy.event.PeerSettingChangedEvent;
import yacy.event.PeerShuttingDownEvent;
import yacy.event.PeerTransferFinishedEvent;
import yacy.event.PluginUpdateEvent;
import yacy.exceptions.PBlacklistExistsEx;
import yacy.exceptions.PConnectionRefusedEx;
import yacy.exceptions.PConnectionResetEx;
import yacy.exceptions.PInterruptionEx;
import yacy.exceptions.PLoginWrongEx;
import yacy.exceptions.PSVNRevisionTooLowEx;
import yacy.exceptions.PServiceUnavailableEx;
import yacy.soap.admin.AdminService;
import yacy.soap.admin.AdminServiceServiceLocator;
import yacy.soap.blacklist.BlacklistService;
import yacy.soap.blacklist.BlacklistServiceServiceLocator;
import yacy.soap.bookmarks.BookmarkService;
import yacy.soap.bookmarks.BookmarkServiceServiceLocator;
import yacy.soap.crawl.CrawlService;
import yacy.soap.crawl.CrawlServiceServiceLocator;
import yacy.soap.messages.MessageService;
import yacy.soap.messages.MessageServiceServiceLocator;
import yacy.soap.search.SearchService;
import yacy.soap.search.SearchServiceServiceLocator;
import yacy.soap.share.ShareService;
import yacy.soap.share.ShareServiceServiceLocator;
import yacy.soap.status.StatusService;
import yacy.soap.status.StatusServiceServiceLocator;

/**
 * The central class of a peer with all operations that can be done on an
 * remote peer. Each peer must have a seperate instance of that class.
 *
 * When using an yacy.Peer instance you should call
 * {@link #registerPeerEventListener(PeerEventListener)} after creation of the
 * instance. Otherwise you will not get the events fired by the peer.
 *
 */
public class Peer {

    public static final int PEERS_ACTIVE = 0;
    public static final int PEERS_PASSIVE = 1;
    public static final int PEEERS_JUNIOR = 2;
    public static final int PEERS_ALL = 3;

    /**
     * Indexed by the PEERS_* constants, so their values must stay 0 to 3 and this array must keep
     * the same order. The strings are the child element names looked up in the network document.
     */
    private static final String[] peerStatus = {"active", "passive", "junior",
                                                "all"};

    public static final String STATE_VIRGIN = "virgin";
    public static final String STATE_JUNIOR = "junior";
    public static final String STATE_SENIOR = "senior";
    public static final String STATE_PRINCIPAL = "principal";
    public static final String BLACKLIST_ENGINE_YACY =
            "de.anomic.plasma.UrlPattern.defaultUrlPattern";
    public static final int QUEUE_INDEXER = 0;
    public static final int QUEUE_LOADER = 1;
    public static final int QUEUE_LOCAL = 2;
    public static final int QUEUE_REMOTE = 3;
    /**
     * Indexed by the QUEUE_* constants in the same order. Each string names the child element of
     * the queue status document that holds that queue.
     */
    public static final String[] queueTypes = {"indexingqueue",
                                               "loaderqueue",
                                               "localcrawlerqueue",
                                               "remotecrawlerqueue"};
    // Webservice related data

    /**
     * The host of the peer.
     */
    private String host = null;
    /**
     * The port of the web-application of the peer.
     */
    private int port = 8080;
    /**
     * The name of the admin, needed to login to the admin-part of the peer.
     */
    private String user = null;
    /**
     * The password of the admin, MD5 hex encoded.
     */
    private String pwdEnc = null;
    /**
     * The path prefix to the webservice
     */
    private String pHost = null;
    /**
     * The admin webservice, in order to get as less http requests as possible
     * the reference to the webservice is stored for later calls.
     */
    private AdminService admin = null;
    /**
     * The blacklist webservice.
     */
    private BlacklistService blacklist = null;
    /**
     * The bookmark webservice.
     */
    private BookmarkService bookmark = null;
    /**
     * The crawl webservice.
     */
    private CrawlService crawl = null;
    /**
     * The message webservice.
     */
    private MessageService message = null;
    /**
     * The seach webservice.
     */
    private SearchService search = null;
    /**
     * The share webservice.
     */
    private ShareService share = null;
    /**
     * The status webservice.
     */
    private StatusService status = null;
    // per call data reading
    /**
     * The name of the peer, once retrieved by {@link #getName()}
     */
    private String name;
    /**
     * The blacklist once retrieved by {@link #getBlacklistsList(boolean)}
     */
    private List<Element> blist = null;
    /**
     * The latest retrieved network-xml
     */
    private Document network = null;
    /**
     * Local copies of the peer's transfer properties. The single-value setters send all four
     * together, so these must hold the peer's current values, or a change to one would reset the
     * others.
     */
    private boolean indexDistributionEnabled = false;
    private boolean indexDistributionWhileCrawling = false;
    private boolean indexReceiveEnabled = false;
    private boolean indexReceiveBlockBlacklist = false;
    /**
     * The latest retrieved sequence number of the log of the peer used to detect changes on the peer
     */
    private long fromLogSequence = 0;
    /**
	 * The hash of the peer.
	 */
	private String peerHash = null;
    /**
     * If set to true, {@link #userHeaderTable} is sent as additional HTTP
     * request headers, which enables chunked transfer encoding.
     */
    private boolean useUserHeaderTable = false;
    /**
     * Static, so every Peer instance sends the same header table when chunked transfer is enabled.
     */
    protected static Hashtable<String, String> userHeaderTable;

    static {
        userHeaderTable = new Hashtable<String, String>();
        userHeaderTable.put(HTTPConstants.HEADER_TRANSFER_ENCODING,
                HTTPConstants.HEADER_TRANSFER_ENCODING_CHUNKED);
    }

    /**
     * The thread responsible for updating frames in the client and doing the
     * actual work updating data in the background.
     */
    private UpdateThread updateThread = null;

    // Neutral Data
    /**
     * The configuration that is used.
     */
    private final Config cfg;

    // Status data
    /**
     * Set to true if {@link #connect(String, int, String, String)} finished
     * successfully.
     */
    private boolean connected = false;

    // Static properties
    /**
     * The total amount of memory the peer may use, in bytes.
     */
    private long memoryMax = 0;
    /**
     * The engine that is used for blacklisting.
     */
    private String blacklistEngine = BLACKLIST_ENGINE_YACY;
    /**
     * The revision of YaCy.
     */
    private int svnRevision = 0;
    /**
     * The version of YaCy.
     */
    private String version = null;
    /**
     * The types of blacklists the peer supports.
     */
    private String[] blacklistTypes = null;
    /**
     * A list of all listeners for changes on the peers, like uploads, changes
     * in the blacklist and so on... Use
     * {@link #registerPeerEventListener(PeerEventListener)} to register and
     * {@link #unregisterPeerEventListener(PeerEventListener)} to unregister
     * a listener from that list and
     * {@link #firePeerEvent(PeerEvent)} to fire a new event to the listeners.
     */
    private final EventListenerList peerEventListeners = new EventListenerList();

    /**
     * Creates a new Peer instance; however a connection is not established
     * yet. Use connect in order to establish one.
     * @see #connect(String, int, String, String)
     */
    public Peer(Config cfg) {
        this.cfg = cfg;
        // Host, port and credentials are still unset here; connect fills them in.
        useUserHeaderTable = cfg.useChunkedTransfer;
    }

    /**
     * Connects to the peer that uses the host 'host' at the port 'port', and
     * try's to login with the name 'user' and the password md5 encrypted
     * 'passwordMD5Hex'.<br/>
     * It fetches some initial values that shouldn't change too often and stores
     * them for later use.
     *
     * @param host
     * @param port
     * @param user
     * @param passwordMD5Hex
     * @throws RemoteException
     * @throws PLoginWrongEx If there is a non-matching username/passwort
     * pair.
     * @throws PSVNRevisionTooLowEx If the revision of YaCy is too low.
     * @throws PConnectionRefusedEx The remote peer refused the connection
     * (probably that there is no yacy on the remote side)
     * @throws PServiceUnavailableEx The service of the peer is in an
     * unavailable state or is disabled.
     * @throws PConnectionResetEx The remote host had reseted the connection.
     */
    public void connect(String host, int port, String user,
                        String passwordMD5Hex) throws RemoteException,
                                                      PLoginWrongEx,
                                                      PSVNRevisionTooLowEx,
                                                      PConnectionRefusedEx,
                                                      PServiceUnavailableEx,
                                                      PConnectionResetEx {
        // prepare information
        this.host = host;
        this.port = port;
        this.user = user;
        this.pwdEnc = passwordMD5Hex;

        this.pHost = new StringBuilder("http").append(cfg.useHTTPS ? "s" : "").
                append("://").append(host).append(":").append(Integer.toString(
                port)).append("/soap").toString();

        // fetch the values
        fetchInitialValues();
    }

    /**
     * Creates a new instance of a peer and tries to connect to it afterwards.
     * @param host The host of the peer.
     * @param port the port of the web server on the peer.
     * @param user The username to log in.
     * @param passwordMD5Hex The password to log in, md5 hashed.
     * @throws RemoteException Thrown if something went wrong during the SOAP
     * call.
     * @throws PLoginWrongEx If there is a non-matching username/passwort
     * pair.
     * @throws PSVNRevisionTooLowEx If the revision of YaCy is too low.
     * @throws PConnectionRefusedEx The remote peer refused the connection
     * (probably that there is no yacy on the remote side)
     * @throws PServiceUnavailableEx The service of the peer is in an
     * unavailable state.
     * @throws PConnectionResetEx The remote host had reseted the connection.
     */
    public Peer(String host, int port, String user, String passwordMD5Hex,
                Config cfg) throws RemoteException, PLoginWrongEx,
                                   PSVNRevisionTooLowEx, PConnectionRefusedEx,
                                   PServiceUnavailableEx, PConnectionResetEx {
        // The connection event fired at the end of this constructor reaches no listener, since
        // none can be registered before the constructor returns.
        this.host = host;
        this.port = port;
        this.user = user;
        this.pwdEnc = passwordMD5Hex;
        this.cfg = cfg;

        // Same endpoint prefix as in connect. Each service appends its own path, such as "/admin".
        this.pHost = new StringBuilder("http").append(cfg.useHTTPS ? "s" : "").
                append("://").append(host).append(":").append(Integer.toString(
                port)).append("/soap").toString();
        useUserHeaderTable = cfg.useChunkedTransfer;

        // Fetch the initial values
        fetchInitialValues();
    }

    /**
     * Runs one update synchronously to load the network document, turns its connection errors into
     * specific exceptions, then reads the values kept for the whole connection. The order matters:
     * getName reads the network document, so it must be loaded first.
     */
    private void fetchInitialValues() throws RemoteException, PLoginWrongEx,
                                             PSVNRevisionTooLowEx,
                                             PConnectionRefusedEx,
                                             PServiceUnavailableEx,
                                             PConnectionResetEx {
        // This thread object is only used for its doSingleRun here and is not started.
        // setUpdateProperties starts it later.
        updateThread = new UpdateThread();
        updateThread.doSingleRun();
        if (updateThread.getException() != null) {
            // The remote errors are told apart only by the text of the exception message.
            // "Connection refused", "Connection reset", "Service Unavailable" and "Not
            // Implemented" must match the transport's wording.
            if (updateThread.getException().getMessage().indexOf(
                    "Connection refused") > -1) {
                throw new PConnectionRefusedEx();
            }
            if (updateThread.getException().getMessage().indexOf(
                    "Connection reset") > -1) {
                throw new PConnectionResetEx();
            }
            if (updateThread.getException().getMessage().indexOf(
                    "Service Unavailable") > -1 || updateThread.getException().
                    getMessage().indexOf("Not Implemented") > -1) {
                throw new PServiceUnavailableEx();
            }
            // Any other error from the network fetch is passed on unchanged.
            throw updateThread.getException();
        }
        name = getName();
        // Each value in this block is fetched with a separate SOAP call.
        try {
            peerHash = getStatus().getPeerHash();
            svnRevision = Integer.valueOf(getAdmin().getConfigProperty(
                    "svnRevision"));
            blacklistTypes = getBlacklist().getBlacklistTypes();
            memoryMax = Long.valueOf(new DOMBuilder().build(getStatus().
                    getStatus()).getRootElement().getChild("memory").
                    getChildText("max"));
            Element transferElement = new DOMBuilder().build(getAdmin().
                    getTransferProperties()).getRootElement();
            indexDistributionEnabled = Boolean.parseBoolean(transferElement.
                    getChildText("allowDistributeIndex"));
            indexDistributionWhileCrawling = Boolean.parseBoolean(
                    transferElement.getChildText(
                    "allowDistributeIndexWhileCrawling"));
            indexReceiveEnabled = Boolean.parseBoolean(transferElement.
                    getChildText("allowReceiveIndex"));
            indexReceiveBlockBlacklist = Boolean.parseBoolean(transferElement.
                    getChildText("indexReceiveBlockBlacklist"));
            String versionString = getAdmin().getConfigProperty("vString");
            // Keeps the text before the first '/'. For example, "0.49/03117" gives "0.49".
            version = versionString.substring(0, versionString.indexOf('/'));
        } catch (RemoteException e) {
            // A login failure aborts the connect. Any other remote error is only logged, so the
            // fields not read yet keep their defaults; svnRevision then stays 0 and fails the
            // revision check below.
            if (e.getMessage().equals("log-in required")) {
                throw new PLoginWrongEx(pwdEnc);
            }
            cfg.log(e);
        }
        // The peer must run revision Config.neededSVNRevision or later. With cfg.noVersionCheck a
        // lower revision is only logged.
        if (svnRevision < Config.neededSVNRevision) {
            cfg.log("Warnung: Peer " + host + ":" + port +
                    " läuft mit SVN " + svnRevision + ".\nZum ordnungsgemäßen Betrieb von yacy-admin wird mindestens SVN " +
                    Config.neededSVNRevision + " vorrausgesetzt.");
            // Check that there is the right revision of YaCy
            if (!cfg.noVersionCheck) {
                throw new PSVNRevisionTooLowEx(svnRevision, Config.neededSVNRevision);
            } else {
                cfg.log("Overridden by command-line, don't complain about errors...");
            }
        }

        // Reached only after every check has passed. An exception above leaves the peer
        // unconnected, and no event is fired.
        connected = true;
        cfg.log.setNetworkState(Log.NETWORK_IDLE);

        // Notify all listeners that we have a new connection at the peer.
        firePeerEvent(new PeerConnectionEstablishedEvent());
    }

    /**
     * Sets the active plugin and the update delay of the update thread and
     * starts or wakes the thread if the delay is positive.
     * @param active
     * @param newUpdate
     */
    public void setUpdateProperties(PanelPlugin active, int newUpdate) {
        // A new update thread is only created when a positive delay is requested. A thread that
        // was interrupted is replaced rather than restarted, since a Java thread can be started
        // only once.
        if (updateThread == null || updateThread.isInterrupted()) {
            if (newUpdate > 0) {
                updateThread = new UpdateThread();
            }
        }
        updateThread.setActivePlugin(active);
        updateThread.setDelay(newUpdate);
        if (newUpdate > 0) {
            // notify must be called while holding the thread's monitor. run is synchronized and
            // holds that monitor except while waiting, so this blocks until an update already in
            // progress has finished.
            synchronized (updateThread) {
                if (updateThread.isAlive()) {
                    // Wakes the waiting loop so the new delay and plugin take effect at once.
                    updateThread.notify();
                } else {
                    // Starts the update process
                    updateThread.start();
                }
            }
        }
    }

    /**
     * Adds a listener which listens for changes on the yacy peer.
     * @param listener The listener to register.
     */
    public void registerPeerEventListener(PeerEventListener listener) {
        peerEventListeners.add(PeerEventListener.class, listener);
    }

    /**
     * Removes a listener for further informations on changes on the peer.
     * @param listener The listener to unregister.
     */
    public void unregisterPeerEventListener(PeerEventListener listener) {
        peerEventListeners.remove(PeerEventListener.class, listener);
    }

    /**
     * Fires a {@link PeerEvent}. This sets some additional fields in the event
     * concerning the peer.
     * @param event The event to fire.
     */
    public void firePeerEvent(PeerEvent event) {
        if (event.getPeer() == null) {
            event.setPeer(this);
        }
        // Name and URL are filled in only once a network document exists, because getName may need
        // to read it. Events fired earlier carry only the peer.
        if (network != null) {
            if (event.getPeerName() == null) {
                event.setPeerName(getName());
            }
            if (event.getPeerURL() == null) {
                event.setPeerURL(new StringBuilder(String.valueOf(
                        getHost())).append(":").append(getPort()).toString());
            }
        }
        // EventListenerList stores pairs of listener class and listener in one flat array, hence
        // the step of 2.
        Object[] listeners = peerEventListeners.getListenerList();
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == PeerEventListener.class) {
                ((PeerEventListener) listeners[i + 1]).peerEvent(event);
            }
        }
    }

    /**
     * Fires a {@link PeerInterruptableEvent}. And throws an Exception if the
     * event is interrupted. This sets some additional fields in the event
     * concerning the peer.
     *
     * @param event The event to fire.
     * @throws PInterruptionEx If the event is interrupted.
     */
    public void firePeerInterruptableEvent(PeerInterruptableEvent event)
            throws PInterruptionEx {
        if (event.getPeer() == null) {
            event.setPeer(this);
        }
        if (network != null) {
            if (event.getPeerName() == null) {
                event.setPeerName(getName());
            }
            if (event.getPeerURL() == null) {
                event.setPeerURL(new StringBuilder(String.valueOf(
                        getHost())).append(":").append(getPort()).toString());
            }
        }
        Object[] listeners = peerEventListeners.getListenerList();
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == PeerEventListener.class) {
                ((PeerEventListener) listeners[i + 1]).peerInterruptableEvent(
                        event);
                // Listeners are asked in order. The first one that interrupts ends the loop, and
                // listeners after it are not notified.
                if (event.isInterrupted()) {
                    throw new PInterruptionEx(event);
                }
            }
        }
    }

    /**
     * The thread responsible for updating frames in the client and doing the
     * actual work updating data in the background.
     */
    private class UpdateThread extends Thread {

        /**
         * Holds the last error of a network fetch until reset. fetchInitialValues inspects it
         * after the first run.
         */
        private RemoteException e = null;
        private long lastrun = 0;
        private int delay = 0;
        private PanelPlugin active = null;
        private boolean stopped = false;

        /**
         * @return the active
         */
        public PanelPlugin getActivePlugin() {
            return active;
        }

        /**
         * @return the delay
         */
        public int getDelay() {
            return delay;
        }

        /**
         * @return the e
         */
        public RemoteException getException() {
            return e;
        }

        /**
         * Sets the exception to null.
         */
        public void resetException() {
            e = null;
        }

        /**
         * @param active the active to set
         */
        public void setActivePlugin(PanelPlugin active) {
            this.active = active;
        }

        /**
         * @param delayms the delay to set
         */
        public void setDelay(int delayms) {
            this.delay = delayms;
        }

        public UpdateThread() {
        }

        /**
         * Fetches the network status from the peer, updates the active plugin
         * and fires a {@link PluginUpdateEvent}.
         */
        public void doSingleRun() {
            // lastrun is 0 only before the first run, so the first call logs nothing.
            if (lastrun != 0) {
                cfg.logDebug("Last update was " + (System.currentTimeMillis() -
                        lastrun) + " ms ago.");
            }

            lastrun = System.currentTimeMillis();
            DOMBuilder builder = new DOMBuilder();

            cfg.log.setNetworkBusy();

            try {

                // On failure, network keeps the document from the previous successful run. Before
                // the first success it stays null.
                network = builder.build(getStatus().network());
                // Idle only after a successful fetch, so a connection error keeps its icon.
                cfg.log.setNetworkIdle();
            } catch (RemoteException e) {
                this.e = e;
                cfg.log("Error during connect", e);
                // Only these three connection errors stop the thread. Other remote errors keep the
                // periodic updates going.
                if (e.getMessage().indexOf("Connection refused") > -1 ||
                    e.getMessage().indexOf("Connection reset") > -1 ||
                    e.getMessage().indexOf("Service Unavailable") > -1) {
                    System.out.println(
                            "An Error occured, stopping update-thread");
                    cfg.log.setNetworkError();
                    // Sets the interrupt flag that run checks right after doSingleRun returns,
                    // which ends the loop.
                    interrupt();
                }
            }

            // The plugin is updated and the update event is fired even when the fetch failed, so
            // both see the previous network data.
            if (active != null) {
                active.doUpdate();
            }

            firePeerEvent(new PluginUpdateEvent());
            if (cfg.logLevel == Config.LOG_DEBUG) {
                System.out.println("finished update.");
            }
        }

        /**
         * The whole loop holds the thread's own monitor. wait releases it, which is what lets
         * setUpdateProperties call notify.
         */
        @Override
        public synchronized void run() {
            while (!stopped) {
                doSingleRun();

                if (isInterrupted()) {
                    cfg.logDebug("Warning: update thread has been interrupted");
                    return;
                }

                try {
                    // A positive delay repeats the update every delay milliseconds. A delay of 0
                    // or less waits until notify is called.
                    if (delay > 0) {
                        this.wait(delay);
                    } else {
                        this.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Sets settings like login-data to the later used stub.
     * @param service The service to add additional settings.
     * @param setAdminPwd Set to true if you want to use data for an
     * admin-login (needed for calls like
     * {@link BlacklistService#addBlacklistItem(String, String)})
     */
    private void setConnectionAddons(Stub service, boolean setAdminPwd) {
        // The MD5 hex password is sent in an Authorization SOAP header. The search stub is the
        // only one built without it.
        if (setAdminPwd) {
            service.setHeader("http://http.anomic.de/header", "Authorization",
                              pwdEnc);
        }
        // Falls back to HTTP/1.0 unless cfg.useHTTP11 is set.
        if (!cfg.useHTTP11) {
            service._setProperty("axis.transport.version",
                                 HTTPConstants.HEADER_PROTOCOL_V10);
        }
        // Adds the static header table that requests chunked transfer encoding.
        if (useUserHeaderTable) {
            service._setProperty("HTTP-Request-Headers", userHeaderTable);
        }
        // Compresses requests and also announces that gzip responses are accepted.
        if (cfg.useGZipEncoding) {
            service._setProperty("transport.http.gzipRequest", true);
            service._setProperty("transport.http.acceptGzip", true);
        }
        // Applies to every call made through this stub.
        service.setTimeout(cfg.timeout);
    }

    /**
     * Gets the AdminService, either by using the previously gotten stub
     * ({@link #admin}) or by creating a new one ({@link #admin} should be
     * <code>null</code> in that case).
     * @return The AdminService to be used for connections over SOAP.
     */
    private AdminService getAdmin() {
        // Built once and cached. If the locator throws, the error is only logged and null is
        // returned. The next call tries again, because admin is still null.
        if (admin == null) {
            cfg.log.setNetworkBusy();
            try {
                AdminServiceServiceLocator adminLoc = new
                        AdminServiceServiceLocator();
                adminLoc.setadminEndpointAddress(pHost +
                        "/admin");
                admin = adminLoc.getadmin();
                setConnectionAddons((Stub) admin, true);
            } catch (ServiceException e) {
                cfg.log(e);
            } finally {
                cfg.log.setNetworkIdle();
            }
        }
        return admin;
    }

    /**
     * Gets the BlacklistService, either by using the previously gotten stub
     * ({@link #blacklist}) or by creating a new one ({@link #blacklist} should
     * be <code>null</code> in that case).
     * @return The BlacklistService to be used for connections over SOAP.
     */
    private BlacklistService getBlacklist() {
        if (blacklist == null) {
            cfg.log.setNetworkBusy();
            try {
                BlacklistServiceServiceLocator blacklistLoc = new
                        BlacklistServiceServiceLocator();
                blacklistLoc.setblacklistEndpointAddress(pHost +
                        "/blacklist");
                blacklist = blacklistLoc.getblacklist();
                setConnectionAddons((Stub) blacklist, true);
            } catch (ServiceException e) {
                cfg.log(e);
            } finally {
                cfg.log.setNetworkIdle();
            }
        }
        return blacklist;
    }

    /**
     * Gets the BookmarkService, either by using the previously gotten stub
     * ({@link #bookmark}) or by creating a new one ({@link #bookmark} should
     * be <code>null</code> in that case).
     * @return The BookmarkService to be used for connections over SOAP.
     */
    private BookmarkService getBookmarks() {
        if (bookmark == null) {
            try {
                cfg.log.setNetworkBusy();

                BookmarkServiceServiceLocator bookmarkLoc = new
                        BookmarkServiceServiceLocator();
                bookmarkLoc.setbookmarksEndpointAddress(pHost +
                        "/bookmarks");
                bookmark = bookmarkLoc.getbookmarks();
                setConnectionAddons((Stub) bookmark, true);
            } catch (ServiceException e) {
                cfg.log(e);
            } finally {
                cfg.log.setNetworkIdle();
            }
        }
        return bookmark;
    }

    /**
     * Gets the CrawlService, either by using the previously gotten stub
     * ({@link #crawl}) or by creating a new one ({@link #crawl} should
     * be <code>null</code> in that case).
     * @return The CrawlService to be used for connections over SOAP.
     */
    private CrawlService getCrawl() {
        if (crawl == null) {
            cfg.log.setNetworkBusy();
            try {
                CrawlServiceServiceLocator crawlLoc = new
                        CrawlServiceServiceLocator();
                crawlLoc.setcrawlEndpointAddress(pHost +
                        "/crawl");
                crawl = crawlLoc.getcrawl();
                setConnectionAddons((Stub) crawl, true);
            } catch (ServiceException e) {
                cfg.log(e);
            } finally {
                cfg.log.setNetworkIdle();
            }
        }
        return crawl;
    }

    /**
     * Gets the MessageService, either by using the previously gotten stub
     * ({@link #message}) or by creating a new one ({@link #message} should
     * be <code>null</code> in that case).
     * @return The MessageService to be used for connections over SOAP.
     */
    private MessageService getMessages() {
        if (message == null) {
            cfg.log.setNetworkBusy();
            try {
                MessageServiceServiceLocator messageLoc = new
                        MessageServiceServiceLocator();
                messageLoc.setmessagesEndpointAddress(pHost +
                        "/messages");
                message = messageLoc.getmessages();
                setConnectionAddons((Stub) message, true);
            } catch (ServiceException e) {
                cfg.log(e);
            } finally {
                cfg.log.setNetworkIdle();
            }
        }
        return message;
    }

    /**
     * Gets the SearchService, either by using the previously gotten stub
     * ({@link #search}) or by creating a new one ({@link #search} should
     * be <code>null</code> in that case).
     * @return The SearchService to be used for connections over SOAP.
     */
    private SearchService getSearch() {
        if (search == null) {
            cfg.log.setNetworkBusy();
            try {
                SearchServiceServiceLocator searchLoc = new
                        SearchServiceServiceLocator();
                searchLoc.setsearchEndpointAddress(pHost +
                        "/search");
                search = searchLoc.getsearch();
                // false: search calls are sent without the admin password header.
                setConnectionAddons((Stub) search, false);
            } catch (ServiceException e) {
                cfg.log(e);
            } finally {
                cfg.log.setNetworkIdle();
            }
        }
        return search;
    }

    /**
     * Gets the ShareService, either by using the previously gotten stub
     * ({@link #share}) or by creating a new one ({@link #share} should
     * be <code>null</code> in that case).
     * @return The ShareService to be used for connections over SOAP.
     */
    private ShareService getShare() {
        if (share == null) {
            cfg.log.setNetworkBusy();
            try {
                ShareServiceServiceLocator shareLoc = new
                        ShareServiceServiceLocator();
                shareLoc.setshareEndpointAddress(pHost +
                        "/share");
                share = shareLoc.getshare();
                setConnectionAddons((Stub) share, true);
            } catch (ServiceException e) {
                cfg.log(e);
            } finally {
                cfg.log.setNetworkIdle();
            }
        }
        return share;
    }

    /**
     * Gets the StatusService, either by using the previously gotten stub
     * ({@link #status}) or by creating a new one ({@link #status} should
     * be <code>null</code> in that case).
     * @return The StatusService to be used for connections over SOAP.
     */
    private StatusService getStatus() {
        if (status == null) {
            cfg.log.setNetworkBusy();
            try {
                StatusServiceServiceLocator statusLoc = new
                        StatusServiceServiceLocator();
                statusLoc.setstatusEndpointAddress(pHost +
                        "/status");
                status = statusLoc.getstatus();
                setConnectionAddons((Stub) status, true);
            } catch (ServiceException e) {
                cfg.log(e);
            } finally {
                cfg.log.setNetworkIdle();
            }
        }
        return status;
    }

    /**
     * @return The password used to connect to the peer, in MD5-Hex-Encoding.
     */
    public String getPasswordMD5Hex() {
        return pwdEnc;
    }

    /**
     * Retrieves the current list of blacklists the peer uses. The list itself
     * is built out of XML tags contained in a list.
     * @param refresh If it's set to true the blacklist will be fetched from the
     * peer using a SOAP call. Otherwise the previously fetched blacklist-list
     * may be returned.
     * @return The list with XML-elements contained.
     * @throws RemoteException If something goes wrong.
     */
    private List<Element> getBlacklistsList(boolean refresh) throws
            RemoteException {
        // A cached list is returned as the same list instance. Pass refresh=true to read the peer
        // again.
        if (!refresh && blist != null) {
            return blist;
        }
        cfg.log.setNetworkBusy();
        try {
            // parsing blacklist
            DOMBuilder builder = new DOMBuilder();
            // Each child is one blacklist element with a name attribute, one attribute per
            // blacklist type, and its entries as child elements.
            blist = builder.build(getBlacklist().getBlacklistList()).
                    getRootElement().getChildren();
        } finally {
            cfg.log.setNetworkIdle();
        }
        return blist;
    }

    /**
     * Sets the properties for the transfer operations on the peer using the
     * currently saved settings from {@link #indexDistributionEnabled},
     * {@link #indexDistributionWhileCrawling}, {@link #indexReceiveEnabled}
     * and {@link #indexReceiveBlockBlacklist}.
     * @throws RemoteException
     */
    private void setTransferProperties() throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getAdmin().setTransferProperties(indexDistributionEnabled,
                                             indexDistributionWhileCrawling,
                                             indexReceiveEnabled,
                                             indexReceiveBlockBlacklist);
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Gets the blacklist types for which the blacklist 'name' is activated,
     * using {@link #getBlacklistsList(boolean)}.
     * @param name
     * @return
     * @throws RemoteException
     */
    public ArrayList<String> getBlacklistAttributes(String name) throws
            RemoteException {
        ArrayList<String> attributes = new ArrayList<String>();

        // fetching blacklist
        cfg.log.setNetworkBusy();
        List<Element> lists = null;
        try {
            // Uses the cached list, so changes made since the last refresh are not seen.
            lists = getBlacklistsList(false);
        } finally {
            cfg.log.setNetworkIdle();
        }

        // Returns an empty list when no blacklist has that name. Only the first blacklist with a
        // matching name is used.
        for (Element entry : lists) {
            if (entry.getAttribute("name").getValue().equals(name)) {
                for (int i = 0; i < blacklistTypes.length; i++) {
                    try {
                        // A type counts as active only when its attribute is the integer 1. A
                        // non-numeric value is ignored.
                        if (entry.getAttribute(blacklistTypes[i]).getIntValue()
                            == 1) {
                            attributes.add(blacklistTypes[i]);
                        }
                    } catch (DataConversionException e) {
                    }
                }
                break;
            }
        }
        return attributes;
    }

    /**
     * Gets the engine that is used for the blacklist.
     * @return The engine used for the blacklist
     */
    public String getBlacklistEngine() {
        return blacklistEngine;
    }

    /**
     * Gets a list of the blacklist names which are currently used.
     * @return
     * @throws RemoteException
     */
    public ArrayList<String> getBlacklists() throws RemoteException {
        List<Element> lists = null;
        cfg.log.setNetworkBusy();
        try {
            lists = getBlacklistsList(false);
        } finally {
            cfg.log.setNetworkIdle();
        }
        ArrayList<String> names = new ArrayList<String>();
        for (Element list : lists) {
            names.add(list.getAttributeValue("name"));
        }
        return names;
    }

    /**
     * Gets the different names and the items contained in the blacklist.
     * @param refresh Set it to true if you want to force a fetch on the peer.
     * Otherwise the last fetched elements are returned.
     * @return A HashMap that hosts the name of the list and the contents.
     * @throws RemoteException Thrown if something goes wrong.
     */
    public HashMap<String, String[]> getBlacklistsContents(boolean refresh) throws
            RemoteException {
        HashMap<String, String[]> contents =
                new HashMap<String, String[]>();

        // fetching blacklist
        List<Element> lists = null;
        cfg.log.setNetworkBusy();
        try {
            lists = getBlacklistsList(refresh);
        } finally {
            cfg.log.setNetworkIdle();
        }

        for (Element list : lists) {
            String[] values = new String[list.getChildren().size()];
            int index = 0;
            for (Element item : (List<Element>) list.getChildren()) {
                values[index++] = item.getText();
            }
            // Blacklists with the same name overwrite each other; the last one wins.
            contents.put(list.getAttributeValue("name"), values);
        }

        return contents;
    }

    /**
     * @return the blacklistTypes
     */
    public String[] getBlacklistTypes() {
        return blacklistTypes;
    }

    /**
     * Retrieves a list with all tags that are available to the peer.
     * @return
     * @throws RemoteException
     */
    public HashMap<String, Integer> getBookmarkTags() throws RemoteException {
        // Get all tags
        HashMap<String, Integer> tags = new HashMap<String, Integer>();
        List<Element> elements = null;
        cfg.log.setNetworkBusy();
        try {
            elements = new DOMBuilder().build(getBookmarks().getBookmarkTagList()).
                    getRootElement().getChildren();
        } finally {
            cfg.log.setNetworkIdle();
        }

        for (Element element : elements) {
            // The count must be an integer or parsing fails. A duplicate tag keeps the last count.
            tags.put(element.getAttributeValue("tag"),
                     Integer.parseInt(element.getAttributeValue("count")));
        }
        return tags;
    }

    /**
     * Retrieve the list of all bookmarks that are tagged by passedBookmarkTag
     * ({@link Bookmark#getTags()}).
     * @param passedBookmarkTag The tag that hosts all the bookmars.
     * @return The list of bookmarks.
     * @throws RemoteException When something goes wrong during the SOAP call.
     */
    public ArrayList<Bookmark> getBookmarksFrom(String passedBookmarkTag) throws
            RemoteException {
        ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
        List<Element> elements = null;
        cfg.log.setNetworkBusy();
        try {
            // A null tag is passed on to the service, and getBookmarksAll relies on that to get
            // every bookmark.
            elements = new DOMBuilder().build(getBookmarks().getBookmarkList(passedBookmarkTag,
                    null)).getRootElement().getChildren();
        } finally {
            cfg.log.setNetworkIdle();
        }

        for (Element element : elements) {
            // Tags come as one space-separated attribute. For example, "a b c" gives three tags.
            bookmarks.add(new Bookmark(element.getAttributeValue("description"),
                                       element.getAttributeValue("extended"),
                                       element.getAttributeValue("href"),
                                       element.getAttributeValue("hash"),
                                       element.getAttributeValue("time"),
                                       element.getAttributeValue("tag").split(
                    " ")));
        }
        return bookmarks;
    }

    /**
     * Retrieves the list of all saved bookmarks.
     * @return The list of all saved bookmarks.
     * @throws RemoteException When something goes wrong during the SOAP call.
     */
    public ArrayList<Bookmark> getBookmarksAll() throws RemoteException {
        return getBookmarksFrom(null);
    }

    /**
     * Checks if the crawling is paused
     * @return true if all queues are paused. false if atleast one queue runs.
     * @throws RemoteException
     */
    public boolean isCrawlingPaused() throws RemoteException {
        Element root = null;
        cfg.log.setNetworkBusy();
        try {
            root = new DOMBuilder().build(getCrawl().getCrawlPauseResumeState()).
                    getRootElement();
        } finally {
            cfg.log.setNetworkIdle();
        }

        // Paused means all three crawl types are paused. If any one of them runs, the result is
        // false.
        if (Boolean.parseBoolean(root.getChildText("localCrawl")) &&
            Boolean.parseBoolean(root.getChildText("remotetriggeredcrawl")) &&
            Boolean.parseBoolean(root.getChildText("globalcrawltrigger"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retrieves a property from the configuration of the peer.
     * @param name
     * @return
     * @throws RemoteException If the name of the property is not valid or
     * something else goes wrong.
     */
    public String getConfigProperty(String name) throws RemoteException {
        String value = null;
        cfg.log.setNetworkBusy();
        try {
            value = getAdmin().getConfigProperty(name);
        } finally {
            cfg.log.setNetworkIdle();
        }
        return value;
    }

	/**
	 * Returns the hash string identifer of the peer
	 * @return The peers hash string identifer
	 */
	public String getHash() {
		return peerHash;
	}

    /**
     * Gets the host of the peer
     * @return The host of the peer
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the latest knwon value of the link-counter. The value is not updated
     * during this operation.
     * @return The latest known value of the peer linkcount.
     */
    public long getLinks() {
        // Reads the last fetched network document without refreshing it, so network must already
        // be loaded.
        String value = network.getRootElement().getChild("your").getChildText(
                "links");
        // "-" yields 0. Otherwise dots are removed before parsing, so "1.234.567" becomes 1234567.
        if (value.equals("-")) {
            return 0;
        } else {
            return Long.parseLong(value.replaceAll("\\.", ""));
        }
    }

    /**
     * Gets the latest known value of the link-counter for the given peer-status.
     * The value is not updated during this operation.
     *
     * @param peerStatus
     * @return
     */
    public long getLinks(int peerStatus) {
        // Valid values are 0 to 3, that is, the PEERS_* constants.
        if (peerStatus < 0 || peerStatus > Peer.peerStatus.length - 1) {
            throw new IllegalArgumentException("peerStatus is not of Peer." +
                    "peerStatus");
        }
        String value = network.getRootElement().getChild(Peer.peerStatus[
                peerStatus]).getChildText("links");
        if (value.equals("-")) {
            return 0;
        } else {
            return Long.parseLong(value.replaceAll("\\.", ""));
        }
    }

    /**
     * Gets the total amount of MB the peer can use for large java operations
     * including indexing.
     * @return The total amount of memory in MB.
     * @throws RemoteException If something goes wrong.
     */
    public int getMemoryMaxMB() throws RemoteException {
        cfg.log.setNetworkBusy();
        String value = null;
        try {
            value = getAdmin().getConfigProperty(
                    "javastart_Xmx");
        } finally {
            cfg.log.setNetworkIdle();
        }
        // Drops the first three characters and the last one. For example, "Xmx512m" gives 512.
        return Integer.valueOf(value.substring(3, value.length() - 1));
    }

    /**
     * Gets the total amount of memory the peer can use for large java
     * operations including indexing.
     * @return The total amount of memory in bytes the peer can use.
     */
    public long getMemoryMax() {
        return memoryMax;
    }

    /**
     * Gets the currently totally available memory in bytes. It is totally
     * available, so perhaps the peer is currently not able to use all the
     * memory because it is busy with doing something.
     * @return The total amount of memory currently available to the peer.
     * @throws RemoteException If something goes wrong.
     */
    public long getMemoryTotal() throws RemoteException {
        String value = null;
        cfg.log.setNetworkBusy();
        try {
            value = new DOMBuilder().build(getStatus().getStatus()).
                    getRootElement().getChild("memory").
                    getChildText("total");
        } finally {
            cfg.log.setNetworkIdle();
        }
        // Each memory call fetches the whole status document again.
        return Long.valueOf(value);
    }

    /**
     * Gets the amount of free memory in bytes for currently doing additional
     * operations.
     * @return The amount of free memory in bytes the peer can use for doing
     * additional operations.
     * @throws RemoteException If something goes wrong.
     */
    public long getMemoryFree() throws RemoteException {
        String value = null;
        cfg.log.setNetworkBusy();
        try {
            value = new DOMBuilder().build(getStatus().getStatus()).
                    getRootElement().getChild("memory").
                    getChildText("free");
        } finally {
            cfg.log.setNetworkIdle();
        }
        return Long.valueOf(value);
    }

    /**
     * Gets a message from the peer that can be uniquely identified by the
     * parameter messageID.
     * @param messageID An ID of a message, which can be retrieved using the
     * result of a call to {@link #getMessagesAll()}
     * @return The message class
     * @throws RemoteException If something goes wrong.
     */
    public Message getMessage(String messageID) throws RemoteException {
        Element root = null;
        cfg.log.setNetworkBusy();
        try {
            root = new DOMBuilder().build(getMessages().getMessage(messageID)).
                    getRootElement();
        } finally {
            cfg.log.setNetworkIdle();
        }
        // The sender hash is read from the hash attribute of the from element, and its text is the
        // sender name.
        return new Message(root.getChildText("subject"),
                           root.getChildText("message"),
                           root.getChild("from").getAttributeValue("hash"),
                           root.getChildText("from"),
                           root.getChildText("to"),
                           root.getChildText("date"),
                           messageID);
    }

    /**
     * Retrieves a list of all messages from the peer.
     * @return The list of all messages on the peer.
     * @throws RemoteException If something goes wrong.
     */
    public ArrayList<Message> getMessagesAll() throws RemoteException {
        ArrayList<Message> messages = new ArrayList<Message>();

        String[] ids = null;
        cfg.log.setNetworkBusy();
        try {
            ids = getMessages().getMessageIDs();
        } finally {
            cfg.log.setNetworkIdle();
        }
        // One call for the IDs plus one call per message, so N messages cost N+1 round trips.
        for (String id : ids) {
            messages.add(getMessage(id));
        }
        return messages;
    }

    /**
     * Gets the name of the peer.
     * @return The name of the peer.
     */
    public String getName() {
        // Cached after the first read and updated by setName. A later network document does not
        // change it.
        if (name != null) {
            return name;
        }
        name = network.getRootElement().getChild("your").getChildText("name");
        return name;
    }

    /**
     * Gets the peer-count for the in {@link #network} saved XML-tree.<br/>
     * Following are remarks for each type:<br/>
     * <ul>
     * <li>PEERS_ACTIVE: Those peer are accessible from the outside.</li>
     * <li>PEERS_PASSIVE: Those peer are not accessibel from the outside.</li>
     * <li>PEEERS_JUNIOR: Amount of all peers in the "junior" mode.</li>
     * <li>PEERS_ALL: All peers.</li>
     * </ul>
     * @param peerStatus The type of the requested peer count. <br/>
     * <b> Don't use any other type except for the following: <br/>
     * <ul>
     * <li>PEERS_ACTIVE</li>
     * <li>PEERS_PASSIVE</li>
     * <li>PEEERS_JUNIOR</li>
     * <li>PEERS_ALL</li>
     * </ul>
     * </b>
     * @return The peer-count of the requested peer type found in the in-memory
     * stored XML-file.
     * @throws IllegalArgumentException If you don't use a correct peer type
     */
    public int getPeerCount(int peerStatus) {
        if (peerStatus < 0 || peerStatus > Peer.peerStatus.length - 1) {
            throw new IllegalArgumentException("peerStatus is not of Peer." +
                    "peerStatus");
        }
        String value = network.getRootElement().getChild(Peer.peerStatus[
                peerStatus]).getChildText("count");
        // Unlike the link and word counters, the count is parsed without removing dots or handling
        // "-".
        return Integer.valueOf(value);
    }

    /**
     * Gets the status of the peer from the latest retrieved network-xml.
     * @return the status of the peer
     */
    public int getPeerStatus() {
        return Integer.valueOf(network.getRootElement().getChildText("status"));
    }

    /**
     * Gets the port of the peer.
     * @return The port of the peer.
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets the last recordered "pages per minute"-rate of the peer.
     * @return The last recorded value of the peer.
     */
    public int getPPM() {
        String value = network.getRootElement().getChild("your").getChildText(
                "ppm");
        return Integer.valueOf(value);
    }

    /**
     * Gets a specific queue from the peer.
     * @param queueType The type of the queue that you want to get. Look at
     * {@link #queueTypes} for all queues.
     * @param count The count of requested elements.
     * @return A list containing the entries of the requested queue.
     * @throws RemoteException If something goes wrong.
     */
    public ArrayList<QueueEntry> getQueue(int queueType, int count) throws
            RemoteException {
        Element queueElement = null;
        cfg.log.setNetworkBusy();
        try {
            // count is passed for each of the four queues. The whole queue status document comes
            // back, and only the child for queueType is used, so queueType must be 0 to 3.
            queueElement = new DOMBuilder().build(getStatus().getQueueStatus(count,
                    count, count, count)).getRootElement().getChild(queueTypes[
                    queueType]);
        } finally {
            cfg.log.setNetworkIdle();
        }
        ArrayList<QueueEntry> entries = new ArrayList<QueueEntry>();
        for (Element entry : (List<Element>) queueElement.getChildren("entry")) {
            // Only indexer queue entries carry a size; entries of other queues get 0.
            entries.add(new QueueEntry(entry.getChildText("initiator"),
                                       Integer.parseInt(entry.getChildText(
                    "depth")),
                                       entry.getChildText("modified"),
                                       entry.getChildText("anchor"),
                                       entry.getChildText("url"),
                                       queueType == QUEUE_INDEXER ? Long.
                                       parseLong(entry.getChildText("size")) : 0,
                                       entry.getChildText("hash"),
                                       Boolean.parseBoolean(entry.getChildText(
                    "inProcess"))));
        }
        return entries;
    }

    /**
     * Gets all queues from the peer.
     * @param count The count of requested elements per queue.
     * @return A HashMap containing all requested queues.
     * @throws RemoteException If something goes wrong.
     */
    public HashMap<String, ArrayList<QueueEntry>> getQueues(int count) throws
            RemoteException {
        HashMap<String, ArrayList<QueueEntry>> queues =
                new HashMap<String, ArrayList<QueueEntry>>();
        // One SOAP call per queue type, four in all.
        for (int i = 0; i < queueTypes.length; i++) {
            queues.put(queueTypes[i], getQueue(i, count));
        }
        return queues;
    }

    /**
     * Gets the size of the RAM-cache of the peer.
     * @return Size of the RAM-cache.
     * @throws RemoteException If something goes wrong.
     */
    public int getRamCacheSize() throws RemoteException {
        String value = null;
        cfg.log.setNetworkBusy();
        try {
            value = getAdmin().getConfigProperty("wordCacheMaxCount");
        } finally {
            cfg.log.setNetworkIdle();
        }
        return Integer.valueOf(value);
    }

    /**
     * Gets the amount of currently stored objects in the RAM-cache of the peer.
     * @return The amount of currently stored objects in the RAM-cache.
     * @throws RemoteException If something goes wrong.
     */
    public int getRamCacheNow() throws RemoteException {
        String value = null;
        cfg.log.setNetworkBusy();
        try {
            value = new DOMBuilder().build(getStatus().getStatus()).
                    getRootElement().getChildText("wordCacheSize");
        } finally {
            cfg.log.setNetworkIdle();
        }
        return Integer.valueOf(value);
    }

    /**
     * Gets the version of the peer
     * @return The version
     */
    public String getReleaseVersion() {
        return version;
    }

    /**
     * Gets the dir-list of the files being shared by the peer.
     * @param folder The folder from where share files are being listed.
     * @return The list of files shared.
     * @throws RemoteException If something goes wrong during the SOAP-Call.
     */
    public ArrayList<ShareElement> getShareDirList(String folder) throws
            RemoteException {
        ArrayList<ShareElement> shares = new ArrayList<ShareElement>();
        List<Element> elements = null;
        cfg.log.setNetworkBusy();
        try {
            elements = new DOMBuilder().build(getShare().getDirList(folder)).
                    getRootElement().getChildren();
        } finally {
            cfg.log.setNetworkIdle();
        }

        // Children other than directory and file are ignored. An entry whose timestamp or byte
        // count is not a number is skipped.
        for (Element element : elements) {
            try {
                if (element.getName().equals("directory")) {
                    shares.add(new ShareFolder(element.getChildText("name"),
                            element.getChild("date").getAttribute("timestamp").
                            getLongValue()));
                } else if (element.getName().equals("file")) {
                    shares.add(new ShareFile(element.getChildText("name"),
                                             element.getChild("date").
                                             getAttribute("timestamp").
                                             getLongValue(),
                                             element.getChild("size").
                                             getAttribute("bytes").getLongValue(),
                                             element.getChildText("comment"),
                                             element.getChildText("yacyURL")));
                }
            } catch (DataConversionException e) {
            }
        }
        return shares;
    }

    /**
     * Gets the SVN-revision the peer is currently used for
     * @return The SVN-revision
     */
    public int getSVNVersion() {
        return svnRevision;
    }

    /**
     * Returns a list of transfer actions that the peer sent in the log-info
     * until now.
     *
     * @return A list of transfer actions.
     * @throws RemoteException If something goes wrong.
     */
    public ArrayList<TransferAction> getTransferActionsTillNow() throws
            RemoteException {
        Element root;
        ArrayList<Element> logEntries = new ArrayList<Element>();
        org.w3c.dom.Document dom = null;

        cfg.log.setNetworkBusy();
        try {
            // Asks only for log records from fromLogSequence on, so repeated calls read newer
            // records.
            dom = getAdmin().getServerLog(fromLogSequence);
        } finally {
            cfg.log.setNetworkIdle();
        }
        if (dom != null) {
            root = new DOMBuilder().build(dom).getRootElement();
            for (Element record : (List<Element>) root.getChildren("record")) {
                long sequence = Long.valueOf(record.getChildText("sequence")).
                        longValue();
                // fromLogSequence only grows, to the highest sequence seen so far.
                if (fromLogSequence < sequence) {
                    fromLogSequence = sequence;
                }
                logEntries.add(record);
            }
        }

        return TransferAction.genTransferActions(logEntries);
    }

    /**
     * Gets the peer-type of the current instance.
     * @return The type of that peer instance.
     */
    public String getType() {
        return network.getRootElement().getChild("your").getChildText("type");
    }

    /**
     * Gets the uptime of the peer.
     * @return The uptime of the peer.
     */
    public String getUptime() {
        return network.getRootElement().getChild("your").getChildText(
                "uptime");
    }

    /**
     * Looks if the peer has the given URL. Depending on "mode" (1, 2 or 3)
     * the fetched result is different: for 1 and 2 the body is returned as
     * text, for 3 as a list of the texts of its child elements.
     * @param url The URL.
     * @param mode The mode of the request.
     * @return A UrlInfo-class with the fetched information.
     * @throws RemoteException If the requested URL is not found on the peer.
     */
    public UrlInfo getUrlInfo(String url, int mode) throws RemoteException {
        Element body = null;
        cfg.log.setNetworkBusy();
        try {
            body = new DOMBuilder().build(getSearch().urlInfo(url, mode)).
                    getRootElement();
        } finally {
            cfg.log.setNetworkIdle();
        }
        if (body == null) {
            return null;
        }
        Element meta = body.getChild("meta");
        body = body.getChild("body");
        // Modes 1 and 2 return the body text, mode 3 returns the texts of the body's children, and
        // any other mode returns null.
        switch (mode) {
            case 1:
                // fall through
            case 2:
                return new UrlInfo(meta.getChildText("url"),
                                   meta.getChildText("hash"),
                                   Integer.valueOf(meta.getChildText(
                        "wordcount")),
                                   meta.getChildText("desc"),
                                   Long.valueOf(meta.getChildText("size")),
                                   meta.getChildText("mimeType"),
                                   Integer.valueOf(meta.getChildText(
                        "statusCode")),
                                   meta.getChildText("statusText"),
                                   Integer.valueOf(body.getAttributeValue(
                        "mode")),
                                   body.getText());
            case 3:
                ArrayList<String> texts = new ArrayList<String>();
                for (Element child : (List<Element>) body.getChildren()) {
                    texts.add(child.getText());
                }
                return new UrlInfo(meta.getChildText("url"),
                                   meta.getChildText("hash"),
                                   Integer.valueOf(meta.getChildText(
                        "wordcount")),
                                   meta.getChildText("desc"),
                                   Long.valueOf(meta.getChildText("size")),
                                   meta.getChildText("mimeType"),
                                   Integer.valueOf(meta.getChildText(
                        "statusCode")),
                                   meta.getChildText("statusText"),
                                   Integer.valueOf(body.getAttributeValue(
                        "mode")),
                                   texts);
            default:
        }
        return null;
    }

    /**
     * Looks if the peer has the given URL, using mode 3.
     * @param url The URL.
     * @return A UrlInfo-class with the fetched information.
     * @throws RemoteException If the requested URL is not found on the peer.
     */
    public UrlInfo getUrlInfo(String url) throws RemoteException {
        // Mode 3 returns the body as a list of child texts.
        return getUrlInfo(url, 3);
    }

    /**
     * Gets the latest knwon value of the word-counter. The value is not updated
     * during this operation.
     * @return The latest known value of the peer wordcount.
     */
    public long getWords() {
        String value = network.getRootElement().getChild("your").getChildText(
                "words");
        if (value.equals("-")) {
            return 0;
        } else {
            return Long.parseLong(value.replaceAll("\\.", ""));
        }
    }

    /**
     * Gets the latest known value of the word-counter for the given peer-status.
     * The value is not updated during this operation.
     *
     * @param peerStatus
     * @return
     */
    public long getWords(int peerStatus) {
        if (peerStatus < 0 || peerStatus > Peer.peerStatus.length - 1) {
            throw new IllegalArgumentException("peerStatus is not of Peer." +
                    "peerStatus");
        }
        String value = network.getRootElement().getChild(Peer.peerStatus[
                peerStatus]).getChildText("words");
        if (value.equals("-")) {
            return 0;
        } else {
            return Long.parseLong(value.replaceAll("\\.", ""));
        }
    }

    /**
     * Adds a new item to the blacklist called 'blacklistName'.
     * @param entry
     * @param blacklistName
     * @throws RemoteException An error occurs, like the specified blacklist does
     * not exist.
     */
    public void addToBlacklist(String entry, String blacklistName) throws
            RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getBlacklist().addBlacklistItem(blacklistName, entry);
            firePeerEvent(new PeerSettingChangedEvent(
                    "Added blacklist entry to " + blacklistName, null, entry));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Adds a new blacklist to the peer.
     * @param name The name of the new blacklist.
     * @param shared If set to true you say that this blacklist is to be set
     * for sharing.
     * @param activateForBLTypes Tells on which type the blacklist is added to
     * use. Possible values are taken from the result of
     * {@link #getBlacklistTypes()}.
     * @throws PBlacklistExistsEx If a blacklist with that name already exists.
     * @throws RemoteException If something goes wrong.
     */
    public void addBlacklist(String name, boolean shared,
                             String[] activateForBLTypes) throws
            PBlacklistExistsEx, RemoteException {
        // All types are checked against the peer's known blacklist types before any remote call,
        // so an unknown type changes nothing on the peer.
        for (String type : activateForBLTypes) {
            boolean found = false;
            for (String knownType : blacklistTypes) {
                if (type.equals(knownType)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalArgumentException(
                        "activateForBLTypes contains illegal blacklist type: "
                        + type);
            }
        }
        try {
            cfg.log.setNetworkBusy();
            getBlacklist().createBlacklist(name, shared, activateForBLTypes);
            firePeerEvent(new PeerSettingChangedEvent("Added blacklist", null,
                    name));
        } catch (RemoteException e) {
            // An existing name is recognised only by this exact fault string. Any other fault is
            // rethrown unchanged.
            if (e instanceof AxisFault && ((AxisFault) e).getFaultString().equals(
                    "Blacklist with name '" + name + "' already exist.")) {
                throw new PBlacklistExistsEx(name, this);
            } else {
                throw e;
            }
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Adds a new bookmark on the peer.
     * @param name The name of the bookmark.
     * @param description The description of the bookmark.
     * @param url The url of the bookmark.
     * @param tags The tags of the bookmark.
     * @param isPublic Set to true if you want that the bookmark is publicly
     * saved.
     * @return
     * @throws RemoteException
     */
    public Bookmark addBookmark(String name, String description, String url,
                                String[] tags, boolean isPublic) throws
            RemoteException {
        String hash = null;
        Bookmark result = null;
        cfg.log.setNetworkBusy();
        try {
            hash = getBookmarks().addBookmark(url, name, description, tags,
                                              isPublic);
            // The date is the local time in milliseconds when the call returned, not a value from
            // the peer.
            result = new Bookmark(name, description, url, hash,
                                  Long.toString(System.currentTimeMillis()),
                                  tags);
            firePeerEvent(new PeerSettingChangedEvent("Added bookmark", null,
                    result));
        } finally {
            cfg.log.setNetworkIdle();
        }
        return result;
    }

    /**
     * Adds a new bookmark using the fields from 'bookmark'.
     *
     * @param bookmark Used to get all bookmark-fields.
     * @param isPublic If the bookmark is public or not.
     * @return The added bookmark.
     * @throws RemoteException If something goes wrong.
     */
    public Bookmark addBookmark(Bookmark bookmark, boolean isPublic) throws
            RemoteException {
        String hash = null;
        Bookmark result = null;
        cfg.log.setNetworkBusy();
        try {
            hash = getBookmarks().addBookmark(bookmark.getURL(),
                                              bookmark.getTitle(),
                                              bookmark.getDescription(),
                                              bookmark.getTags(), isPublic);
            result = new Bookmark(bookmark.getTitle(),
                                  bookmark.getDescription(),
                                  bookmark.getURL(),
                                  hash,
                                  Long.toString(System.currentTimeMillis()),
                                  bookmark.getTags());
            firePeerEvent(new PeerSettingChangedEvent("Added bookmark", null,
                    result));
        } finally {
            cfg.log.setNetworkIdle();
        }
        return result;
    }

    /**
     * Creates a new share-dir at the given path. If necessary then intermediate
     * directories are being created automatically.<br/>
     * A working directory is assumed to be '/'.
     *
     * @param pathToDir A path to a dir, absolute or relative to '/'.
     * @throws RemoteException If something bad happens during the SOAP call.
     */
    public void createShareDir(String pathToDir) throws RemoteException {
        String dir = "/";
        // A leading '/' is added if missing, and each path element is created under the ones
        // before it. For example, "a/b" splits into "", "a", "b", creating "a" in "/" and then "b"
        // in "/a/". An empty path throws StringIndexOutOfBoundsException at charAt(0).
        String[] parts = (pathToDir.charAt(0) == '/' ? pathToDir : "/" +
                          pathToDir).split("/");
        cfg.log.setNetworkBusy();
        try {
            for (int i = 1; i < parts.length; dir += parts[i++] + "/") {
                getShare().createDirectory(dir, parts[i]);
            }
            // The event is fired only after every level was created. A failure part way leaves the
            // levels already made in place.
            firePeerEvent(new PeerSettingChangedEvent(
                    "Created share directory", null, pathToDir));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Deletes the bookmark with the given URL from the peer.
     * @param url The URL of the bookmark to be deleted.
     * @throws RemoteException If something goes wrong.
     */
    public void deleteBookmark(String url) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getBookmarks().deleteBookmark(url);
            firePeerEvent(new PeerSettingChangedEvent("Deleted bookmark", url,
                    null));
        } finally {
            cfg.log.setNetworkIdle();
        }

    }

    /**
     * Deletes the bookmark from the server.
     * @param bookmark The bookmark that has to be deleted.
     * @throws RemoteException If something goes wrong.
     */
    public void deleteBookmark(Bookmark bookmark) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getBookmarks().deleteBookmark(bookmark.getURL());
            firePeerEvent(new PeerSettingChangedEvent("Deleted bookmark",
                    bookmark, null));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Deletes a couple of bookmarks from the server.
     * @param urls The URLs of the bookmarks.
     * @throws RemoteException If something goes wrong.
     */
    public void deleteBookmarks(String[] urls) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getBookmarks().deleteBookmarks(urls);
            firePeerEvent(new PeerSettingChangedEvent("Deleted bookmarks",
                    urls, null));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Deletes a couple of bookmarks from the server.
     * @param bookmarks The Bookmarks that should be deleted.
     * @throws RemoteException If something goes wrong.
     */
    public void deleteBookmarks(Bookmark[] bookmarks) throws RemoteException {
        ArrayList<String> urlList = new ArrayList<String>();
        for (Bookmark item : bookmarks) {
            urlList.add(item.getURL());
        }
        cfg.log.setNetworkBusy();
        try {
            getBookmarks().deleteBookmarks(urlList.toArray(new String[urlList.
                    size()]));
            firePeerEvent(new PeerSettingChangedEvent("Deleted bookmarks",
                    bookmarks, null));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Deletes a message from the peer, identified by the param messageID .
     * @param messageID An ID of a message, which can be retrieved using the
     * result of a call to {@link #getMessagesAll()}
     * @throws RemoteException If something goes wrong.
     */
    public void deleteMessage(String messageID) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getMessages().deleteMessage(messageID);
            firePeerEvent(new PeerSettingChangedEvent("Deleted message",
                    messageID, null));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Deletes messages from the peer, identified by the param messageID .
     * @param messageIDs The ID of the message, which can be retrieved using the
     * result of a call to {@link #getMessagesAll()}
     * @throws RemoteException If something goes wrong.
     */
    public void deleteMessages(String[] messageIDs) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getMessages().deleteMessages(messageIDs);
            firePeerEvent(new PeerSettingChangedEvent("Deleted messages",
                    messageIDs, null));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Deletes a share-file on the peer.
     *
     * @param pathToFile The path of the file to delete.
     * @throws RemoteException
     * @see ShareService#delete(String, String)
     */
    public void deleteShareFile(String pathToFile) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            // Splits at the last '/'. "/dir/f.txt" gives directory "/dir/" and name "f.txt"; a
            // path without '/' gives directory "" and the whole path as the name.
            getShare().delete(
                    pathToFile.substring(0, pathToFile.lastIndexOf('/') + 1),
                    pathToFile.substring(pathToFile.lastIndexOf('/') + 1));
            firePeerEvent(new PeerSettingChangedEvent("Deleted share file",
                    pathToFile, null));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Edits a bookmark from the peer. The bookmark which should be edited is
     * retrieved using the hash of it. The new values are equal to the old ones,
     * except they are set according to the null-values of value.<br/>
     * <b>Attention:</b><br/>
     * The hash value of the bookmark may also change.
     *
     * @param bookmark The bookmark that should be edited. It should have an
     * urlHash set.
     * @param newTitle If null {@link Bookmark#getTitle()} will be used,
     * otherwise this value will be set for the title.
     * @param newDescription If null {@link Bookmark#getDescription()} will be
     * used, otherwise this value will be set for the description.
     * @param newURL If null {@link Bookmark#getURL()} will be
     * used, otherwise this value will be set for the URL.
     * @param newTags If null {@link Bookmark#getTags()} will be
     * used, otherwise this value will be set for the tags.
     * @param isPublic To set if it is publicly. Otherwise false will be the
     * state of the changed bookmark.
     * @return The changed bookmark.
     * @throws RemoteException
     */
    public Bookmark editBookmark(Bookmark bookmark, String newTitle,
                                 String newDescription, String newURL,
                                 String[] newTags, boolean isPublic) throws
            RemoteException {
        String hash = null;
        Bookmark result = null;
        // The peer finds the bookmark by its url hash, so a bookmark without one is rejected
        // before any call.
        if (bookmark != null && bookmark.getUrlHash() != null) {
            if (newTitle == null) {
                newTitle = bookmark.getTitle();
            }
            if (newDescription == null) {
                newDescription = bookmark.getDescription();
            }
            if (newURL == null) {
                newURL = bookmark.getURL();
            }
            if (newTags == null) {
                newTags = bookmark.getTags();
            }
            cfg.log.setNetworkBusy();
            try {
                hash = getBookmarks().editBookmark(bookmark.getUrlHash(),
                                                   newURL, newTitle,
                                                   newDescription, newTags,
                                                   isPublic);
                // Keeps the original date. The hash is the one returned by the peer and may differ
                // from the old one.
                result = new Bookmark(newTitle, newDescription, newURL, hash,
                                      bookmark.getDate(), newTags);
                firePeerEvent(new PeerSettingChangedEvent("Bookmark edited",
                        bookmark, result));
            } finally {
                cfg.log.setNetworkIdle();
            }
        } else {
            throw new IllegalArgumentException(
                    "bookmark is not a valid bookmark, urlHash is missing.");
        }
        return result;
    }

    /**
     * Edits the comment of the file that's being shared.
     * @param pathToFile The path of the file to edit.
     * @param newComment The new comment.
     * @param indexFile Whether the file should be indexed.
     * @throws RemoteException
     */
    public void editShareFileComment(String pathToFile, String newComment,
                                     boolean indexFile) throws
            RemoteException {
        cfg.log.setNetworkBusy();
        try {
            // Same split at the last '/' as in deleteShareFile.
            getShare().changeComment(
                    pathToFile.substring(0, pathToFile.lastIndexOf('/') + 1),
                    pathToFile.substring(pathToFile.lastIndexOf('/') + 1),
                    newComment, indexFile);
            firePeerEvent(new PeerSettingChangedEvent(
                    "Share file comment edited of " + pathToFile, null,
                    newComment));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Retrieves information that is set for the blacklist with the given name.
     * The type of information is Boolean an means if the blacklist with that
     * name is shared or not.
     * @param name The name of the blacklist.
     * @return A Boolean which tells if that blacklist is shared or not.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public boolean isBlacklistShared(String name) throws RemoteException {
        // Uses the cached blacklist list. An unknown name or a non-numeric shared attribute gives
        // false.
        for (Element entry : getBlacklistsList(false)) {
            if (entry.getAttribute("name").getValue().equals(name)) {
                try {
                    if (entry.getAttribute("shared").getIntValue() == 1) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (DataConversionException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Checks if the peer is currently distributing its index. This method will
     * fetch the current state from the peer and will not return a stored value.
     * @return True if the peer is currently distributing its index.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public boolean isIndexDistributionEnabled() throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            // Stores the fetched value in the field as well as returning it, so a later
            // single-value setter sends this value.
            indexDistributionEnabled = Boolean.parseBoolean(new DOMBuilder().
                    build(getAdmin().getTransferProperties()).getRootElement().
                    getChildText("allowDistributeIndex"));
        } finally {
            cfg.log.setNetworkIdle();
        }
        return indexDistributionEnabled;
    }

    /**
     * Checks if the peer is currently distributing its index while crawling
     * (This setting belongs to {@link #isIndexDistributionEnabled()}, so both
     * must be <code>true</code> for an index distribution while crawling).
     * @return True if the peer is currently distributing its index while
     * crawling.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public boolean isIndexDistributionEnabledWhileCrawling() throws
            RemoteException {
        cfg.log.setNetworkBusy();
        try {
            indexDistributionWhileCrawling = Boolean.parseBoolean(new DOMBuilder().
                    build(getAdmin().getTransferProperties()).getRootElement().
                    getChildText("allowDistributeIndexWhileCrawling"));
        } finally {
            cfg.log.setNetworkIdle();
        }
        return indexDistributionWhileCrawling;
    }

    /**
     * Checks if it is currently enabled for receiving an index.
     * @return <code>true</code> when it is currently enabled for receiving an
     * index.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public boolean isIndexReceiveEnabled() throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            indexReceiveEnabled = Boolean.parseBoolean(new DOMBuilder().
                    build(getAdmin().getTransferProperties()).getRootElement().
                    getChildText("allowReceiveIndex"));
        } finally {
            cfg.log.setNetworkIdle();
        }
        return indexReceiveEnabled;
    }

    /**
     * Checks if it is currently enabled for receiving an index while blocking
     * blacklisted receives.
     * @return <code>true</code> when it is currently enabled for receiving an
     * index while blocking blacklistet receives, <code>false</code> otherwise.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public boolean isIndexReceiveBlockBlacklistEnabled() throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            indexReceiveBlockBlacklist = Boolean.parseBoolean(new DOMBuilder().
                    build(getAdmin().getTransferProperties()).getRootElement().
                    getChildText("indexReceiveBlockBlacklist"));
        } finally {
            cfg.log.setNetworkIdle();
        }
        return indexReceiveBlockBlacklist;
    }

    /**
     * Removes an item from a blacklist called 'blacklistName'.
     * @param item
     * @param blacklistName
     * @throws RemoteException An error occurs, like the item does not exist.
     */
    public void removeBlacklistItem(String item, String blacklistName) throws
            RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getBlacklist().removeBlacklistItem(blacklistName, item);
            firePeerEvent(new PeerSettingChangedEvent(
                    "Blacklist item removed from " + blacklistName, item, null));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Removes the blacklist with the given name from the peer.
     * @param name The name of the blacklist to delete.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public void removeBlacklist(String name) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getBlacklist().deleteBlacklist(name);
            firePeerEvent(new PeerSettingChangedEvent("Blacklist removed", name,
                    null));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Renames a tag in all bookmarks from a peer.
     *
     * @param oldTagName The old name of the tag.
     * @param newTagName The new name of the tag.
     * @throws RemoteException If something goes wrong.
     */
    public void renameTag(String oldTagName, String newTagName) throws
            RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getBookmarks().renameTag(oldTagName, newTagName);
            firePeerEvent(new PeerSettingChangedEvent("Bookmark-Tag renamed",
                    oldTagName, newTagName));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Sends a message to a peer. The peer is identified by its hash
     * 'recipientHash'.
     * @param message The message that should be sent to another peer.
     * @throws RemoteException If something goes wrong.
     */
    public void sendMessage(Message message) throws RemoteException {
        // The hash length is not checked here, unlike in the String overload.
        if (message.getRecipientHash() == null || message.getSubject() == null
            || message.getBody() == null) {
            throw new IllegalArgumentException("No argument may be null");
        }
        cfg.log.setNetworkBusy();
        try {
            getMessages().sendMessage(message.getRecipientHash(),
                                      message.getSubject(), message.getBody());
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Sends a message to a peer. The peer is identified by its hash
     * 'recipientHash'.
     * @param recipientHash The hash of the peer the message should be sent to.
     * @param subject The subject to use for the sent message.
     * @param msg The body of the message to send.
     * @throws RemoteException If something goes wrong.
     */
    public void sendMessage(String recipientHash, String subject, String msg)
            throws RemoteException {
        // The recipient hash must be exactly 12 characters. A wrong length is rejected with the
        // same message as a null.
        if (recipientHash == null || recipientHash.length() != 12 ||
            subject == null || msg == null) {
            throw new IllegalArgumentException("No argument may be null");
        }
        cfg.log.setNetworkBusy();
        try {
            getMessages().sendMessage(recipientHash, subject, msg);
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Shuts down the peer.
     * @throws RemoteException
     */
    public void shutdownPeer() throws RemoteException, PInterruptionEx {
        // Notify all listeners that we will shutdown.
        firePeerInterruptableEvent(new PeerShuttingDownEvent());
        // Reached only if no listener interrupted the shutdown event. An interruption throws
        // PInterruptionEx before the peer is contacted.
        cfg.log.setNetworkBusy();
        try {
            getAdmin().shutdownPeer();
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Uploads a file or a folder to a peer in a separate thread.
     *
     * @param file File to upload to the peer.
     * @param workingDirPath The working directory where to upload to.
     * @param comment Comment to use for the file.
     * @param indexFile Wether it should be indexed.
     * @return The thread whichs doing the upload transfer.
     * @throws IOException Thrown if the file cannot be accessed properly.
     */
    public Thread uploadShareFile(File file, String workingDirPath,
                                  String comment, boolean indexFile) throws
            IOException {
        // Checked on the calling thread so these errors reach the caller. Later errors during the
        // upload are only logged.
        if (!file.exists()) {
            throw new IOException("file does not exist: " + file.getPath());
        }
        if (!file.canRead()) {
            throw new IOException("file can not be read: " + file.getPath());
        }

        // Returns the started thread so the caller can wait for it with join.
        uploadThread thread = new uploadThread(file, workingDirPath, comment,
                                               indexFile);
        thread.start();

        return thread;

    }

    /**
     * Downloads a share file of the peer into a local folder in a separate thread.
     *
     * @param pathToFile The path of the file on the peer, such as "/dir/f.txt".
     * @param localDir The local folder to save the file in.
     * @return The thread which is doing the download transfer.
     * @throws IOException Thrown if the local folder cannot be written.
     */
    public Thread downloadShareFile(final String pathToFile, final File localDir)
            throws IOException {
        // Checked on the calling thread so these errors reach the caller. Later errors during the
        // download are only logged.
        if (!localDir.isDirectory()) {
            throw new IOException("directory does not exist: " + localDir.getPath());
        }
        if (!localDir.canWrite()) {
            throw new IOException("directory can not be written: " + localDir.getPath());
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                String fileName = pathToFile.substring(pathToFile.lastIndexOf('/') + 1);
                File file = new File(localDir, fileName);
                String comment = null;
                cfg.log.addEntry("Übertrage Datei: " + fileName, this.getName(), true);
                try {
                    // The file is fetched from the URL the peer's share listing gives for it.
                    ShareFile remote = null;
                    for (ShareElement element : getShareDirList(pathToFile.substring(0,
                            pathToFile.lastIndexOf('/') + 1))) {
                        if (element instanceof ShareFile && element.getName().equals(fileName)) {
                            remote = (ShareFile) element;
                        }
                    }
                    if (remote == null) {
                        throw new IOException("file does not exist on the peer: " + pathToFile);
                    }
                    comment = remote.getComment();
                    cfg.log.setNetworkBusy();
                    try {
                        InputStream in = new URL(remote.getYacyURL()).openStream();
                        try {
                            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        } finally {
                            in.close();
                        }
                    } finally {
                        cfg.log.setNetworkIdle();
                    }
                } catch (IOException e) {
                    cfg.log(e);
                    cfg.log.addEntry("Übertragung fehlgeschlagen: " + e.getMessage(), null, false);
                }
                cfg.log.addEntry("Übertragung abgeschlossen für " + file.getPath(), this.getName(),
                                 false);
                firePeerEvent(new PeerTransferFinishedEvent(file.getPath(), pathToFile, false,
                        System.currentTimeMillis() - start, comment, false));
            }
        };
        thread.start();
        return thread;
    }

    /**
     * The thread that handles the upload of a file.
     */
    private class uploadThread extends Thread {

        /**
         * The file that should be uploaded.
         */
        private File file = null;
        /**
         * The path to the directory used for the current upload.
         */
        private String workingDirPath = null;
        /**
         * A comment for the upload.
         */
        private String comment = null;
        /**
         * Should the uploaded file be indexed?
         */
        private boolean indexFile = false;
        /**
         * The service that is responsible for making the upload.
         */
        private ShareService service;

        /**
         * Creates a new uploadThread.
         * @param file The file which should be shared.
         * @param workingDirPath the working directory.
         * @param comment The comment that should be used for the share file
         * comment. For directories the comment will be ignored.
         * @param indexFile Should the file be indexed?
         */
        public uploadThread(File file, String workingDirPath, String comment,
                            boolean indexFile) {
            super();
            // The upload gets a ShareService stub of its own, made here on the calling thread, so
            // its attachments go out with its own calls only and not with another upload's or
            // share call's.
            ShareServiceServiceLocator shareLoc = new ShareServiceServiceLocator();
            shareLoc.setshareEndpointAddress(pHost + "/share");
            try {
                service = shareLoc.getshare();
                setConnectionAddons((Stub) service, true);
            } catch (ServiceException e) {
                cfg.log(e);
            }
            this.file = file;
            this.workingDirPath = workingDirPath;
            this.comment = comment;
            this.indexFile = indexFile;
        }

        /**
         * Starts the upload of the file.
         */
        @Override
        public void run() {
            long start = System.currentTimeMillis(); // Get start time.

            cfg.log.setNetworkBusy();
            if (file.isDirectory()) {
                uploadShareFolder(file, workingDirPath, indexFile);
            } else {
                uploadShareFile(file, workingDirPath, comment, indexFile);
            }
            cfg.log.setNetworkIdle();

            cfg.log.addEntry(
                    "Übertragung abgeschlossen für " +
                    workingDirPath + "/" + file.getName(), this.getName(), false);
            // The finished event always reports success. Failures of single files or folders show
            // only in the log.
            firePeerEvent(new PeerTransferFinishedEvent(file.getPath(),
                    workingDirPath + "/" + file.getName(), true,
                    System.currentTimeMillis() - start, null, indexFile));
        }

        /**
         * Upload a folder with all containing elements to the peer.
         */
        private void uploadShareFolder(File folder, String workingDirPath,
                                       boolean indexFiles) {
            try {
                // If the folder cannot be created, its children are still uploaded into it.
                service.createDirectory(workingDirPath, folder.getName());
            } catch (RemoteException e) {
                cfg.log.addEntry("Erstellung des Ordners " + folder.getName() +
                                 " fehlgeschlagen: " + e.getMessage(), null,
                                 false);
                cfg.log(e);
            }
            for (File child : folder.listFiles()) {
                if (!child.canRead()) {
                    cfg.log(new IOException("Cannot read file " + child));
                } else {
                    cfg.log.
                            addEntry(
                            "Übertrage Datei " + folder.getName() + File.separator +
                            child.getName(), this.getName(), true);
                    if (child.isDirectory()) {
                        // Children go into workingDirPath + "/" + folder name, and files inside
                        // folders get an empty comment.
                        uploadShareFolder(child, workingDirPath + "/" +
                                          folder.getName(), indexFiles);
                    } else {
                        uploadShareFile(child,
                                        workingDirPath + "/" + folder.getName(),
                                        "", indexFiles);
                    }
                }
            }
        }

        /**
         * Starts the upload of a single normal file.
         */
        private void uploadShareFile(File file, String workingDirPath,
                                     String comment,
                                     boolean indexFile) {
            cfg.log.addEntry("Übertrage Datei: " + file.getName(), this.getName(),
                             true);
            ((Stub) service)._setProperty("attachment_encapsulation_format",
                                          "axis.attachment.style.mime");
            // The file is sent as a MIME attachment of the uploadFile call. The attachment is
            // added to the stub and cleared afterwards, so it is not sent again with the next call
            // on that stub.
            AttachmentPart part = new AttachmentPart();
            part.setDataHandler(new DataHandler(new FileDataSource(file)));
            part.setContentId(file.getName());
            part.setContentType("application/octet-stream");
            ((Stub) service).addAttachment(part);
            try {
                service.uploadFile(workingDirPath, indexFile, comment);
            } catch (RemoteException e) {
                cfg.log(e);
                cfg.log.addEntry("Übertragung fehlgeschlagen: " + e.getMessage(),
                                 null, false);
            }
            ((Stub) service).clearAttachments();
        }
    }

    /**
     * Enables an attribute, which is 'entryName', for a blacklist with the
     * name 'blacklistName', if it is not enabled yet.
     * @param entryName The name of the attribute.
     * @param blacklistName The name of the blacklist of which the attribute
     * will be set.
     * @throws RemoteException
     */
    public void setBlacklistAttribute(String entryName, String blacklistName) throws
            RemoteException {
        // nothing to do if the attribute is already set
        ArrayList<String> attributes = getBlacklistAttributes(blacklistName);
        // The type is already active, so nothing is sent.
        for (String string : attributes) {
            if (string.equals(entryName)) {
                return;
            }
        }
        attributes.add(entryName);
        cfg.log.setNetworkBusy();
        try {
            // activateBlacklist sets the complete list of types, so the types already active are
            // sent again along with the new one.
            getBlacklist().activateBlacklist(blacklistName, attributes.toArray(
                    new String[attributes.size()]));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Sets attributes for a given blacklist named 'blacklistName' to attr.
     * @param attr The attributes to set of the blacklist. You may take a look
     * at the possible values for that array being set at
     * {@link #getBlacklistTypes()},
     * @param blacklistName
     * @throws RemoteException
     */
    public void setBlacklistAttributes(String[] attr, String blacklistName) throws
            RemoteException {
        // Every type must be one the peer reported. An unknown type throws before any remote call.
        for (String type : attr) {
            boolean found = false;
            for (String knownType : blacklistTypes) {
                if (type.equals(knownType)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalArgumentException(
                        "attr contains illegal blacklist type: " + type);
            }
        }
        cfg.log.setNetworkBusy();
        try {
            // Replaces the active types of the blacklist with attr.
            getBlacklist().activateBlacklist(blacklistName, attr);
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Defines if a blacklist should be available for sharing
     * @param isShared If true it will be shared otherwise unshared.
     * @param blacklistName The name of the blacklist.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public void setBlacklistShared(boolean isShared, String blacklistName) throws
            RemoteException {
        cfg.log.setNetworkBusy();
        try {
            // The old value comes from the cached list and may be out of date.
            boolean oldValue = isBlacklistShared(blacklistName);
            if (isShared) {
                getBlacklist().shareBlacklist(blacklistName);
            } else {
                getBlacklist().unshareBlacklist(blacklistName);
            }
            firePeerEvent(new PeerSettingChangedEvent("Blacklist " +
                    blacklistName + " " + (isShared ? "" : "un") + "shared",
                    oldValue, isShared));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Pauses/resumes all queues of all types.
     * @param pause If the crawling should be paused, otherwise it is resumed.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public void setCrawlStateAll(boolean pause) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            // Read from the peer before the change so the event carries the previous state.
            boolean oldValue = isCrawlingPaused();
            if (pause) {
                getCrawl().pauseCrawling();
            } else {
                getCrawl().resumeCrawling();
            }
            firePeerEvent(new PeerSettingChangedEvent(
                    "All queue states changed", oldValue, pause));
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Pauses/resumes the local crawler, the remote triggered crawler and the
     * global crawl trigger.
     * @param localCrawl The state for the local crawler.
     * @param remoteTriggeredCrawl The state for the remote triggered crawler.
     * @param globalCrawlTrigger The state for the global crawl trigger.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public void setCrawlState(boolean localCrawl, boolean remoteTriggeredCrawl,
                              boolean globalCrawlTrigger) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getCrawl().pauseResumeCrawling(localCrawl,
                                           remoteTriggeredCrawl, globalCrawlTrigger);
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Changes the peer so that its index distribution state changes to
     * <code>enabled</code> and uses the value for updating the env-structures.
     * @param enabled Set to <code>true</code> if it should be enabled otherwise
     * <code>false</code> to disable the index distribution for that peer.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public void setIndexDistribution(boolean enabled) throws RemoteException {
        // The field is changed before the remote call. If that call throws, the field keeps the
        // new value and no event is fired.
        boolean oldValue = indexDistributionEnabled;
        indexDistributionEnabled = enabled;
        // Sends all four cached transfer values, so the other three must be current.
        setTransferProperties();
        firePeerEvent(new PeerSettingChangedEvent("Index distribution changed",
                oldValue, enabled));
    }

    /**
     * Changes the peer so that its index distribution while crawling state
     * changes to <code>enabled</code> and uses the value for updating the
     * env-structures.<br/>
     * Please remember that the current value of the index distribution value
     * {@link #indexDistributionEnabled} must also be <code>true</code>, so that
     * the index distribution while crawling can be really enabled!
     * @param enabled Set to <code>true</code> if it should be enabled otherwise
     * <code>false</code> to disable the index distribution while crawling for
     * that peer.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public void setIndexDistributionWhileCrawling(boolean enabled) throws
            RemoteException {
        boolean oldValue = indexDistributionWhileCrawling;
        indexDistributionWhileCrawling = enabled;
        setTransferProperties();
        firePeerEvent(new PeerSettingChangedEvent(
                "Index distribution while crawling changed",
                oldValue, enabled));
    }

    /**
     * Changes the peer so that its index receive state changes to
     * <code>enabled</code> and uses the value for updating the env-structures.
     * @param enabled Set to <code>true</code> if it should be enabled otherwise
     * <code>false</code> to disable the index receive for that peer.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public void setIndexReceive(boolean enabled) throws RemoteException {
        boolean oldValue = indexReceiveEnabled;
        indexReceiveEnabled = enabled;
        setTransferProperties();
        firePeerEvent(new PeerSettingChangedEvent("Index receive changed",
                oldValue, enabled));
    }

    /**
     * Changes the peer so that its index receive block blacklist state changes
     * to <code>enabled</code> and uses the value for updating the
     * env-structures.
     * @param enabled Set to <code>true</code> if it should be enabled otherwise
     * <code>false</code> to disable the index receive block blacklist for that
     * peer.
     * @throws RemoteException Thrown if something went wrong on the peer.
     */
    public void setIndexReceiveBlockBlacklist(boolean enabled) throws
            RemoteException {
        boolean oldValue = indexReceiveBlockBlacklist;
        indexReceiveBlockBlacklist = enabled;
        setTransferProperties();
        firePeerEvent(new PeerSettingChangedEvent(
                "Index receive block blacklist changed",
                oldValue, enabled));
    }

    /**
     * Changes the name of the peer and stores the new name in {@link #name}.
     * @param name The new name of the peer.
     * @throws RemoteException Thrown if something goes wrong on the peer.
     */
    public void setName(String name) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getAdmin().setPeerName(name);
            // Fired before the field is updated, so the event carries the old name. Nothing is
            // updated if the remote call throws.
            firePeerEvent(new PeerSettingChangedEvent("Peer-name changed",
                    this.name, name));
            this.name = name;
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Changes the port that is used to access the peer and refreshes the data
     * for the stored value {@link #port}.
     * @param port The new port of the peer, set by a SOAP-call to
     * {@link AdminService#setPeerPort(int)}
     * @throws RemoteException Thrown if the SOAP-call fails.
     */
    public void setPort(int port) throws RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getAdmin().setPeerPort(port);
            firePeerEvent(new PeerSettingChangedEvent("Port changed", this.port,
                    port));
            // Only the stored port changes. pHost and the cached stubs still use the port given at
            // connect.
            this.port = port;
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

    /**
     * Sets the properties for the transfer operations on the peer. Also updates
     * the env-structures.
     * @param indexDistributionEnabled
     * @param indexDistributionWhileCrawling
     * @param indexReceiveEnabled
     * @param indexReceiveBlockBlacklist
     * @throws RemoteException
     */
    public void setTransferProperties(boolean indexDistributionEnabled,
                                      boolean indexDistributionWhileCrawling,
                                      boolean indexReceiveEnabled,
                                      boolean indexReceiveBlockBlacklist) throws
            RemoteException {
        cfg.log.setNetworkBusy();
        try {
            getAdmin().setTransferProperties(indexDistributionEnabled,
                                             indexDistributionWhileCrawling,
                                             indexReceiveEnabled,
                                             indexReceiveBlockBlacklist);
            // Fired before the fields are updated, so the event holds the old values first and the
            // new ones second. The fields change only if the remote call succeeded.
            firePeerEvent(new PeerSettingChangedEvent(
                    "Transfer properties changed", new Object[]{this.indexDistributionEnabled,
                    this.indexDistributionWhileCrawling,
                    this.indexReceiveEnabled,
                    this.indexReceiveBlockBlacklist},
                    new Object[]{indexDistributionEnabled,
                    indexDistributionWhileCrawling,
                    indexReceiveEnabled,
                    indexReceiveBlockBlacklist}));
            this.indexDistributionEnabled = indexDistributionEnabled;
            this.indexDistributionWhileCrawling =
                    indexDistributionWhileCrawling;
            this.indexReceiveEnabled = indexReceiveEnabled;
            this.indexReceiveBlockBlacklist = indexReceiveBlockBlacklist;
        } finally {
            cfg.log.setNetworkIdle();
        }
    }

}
