/*
 * Stand-in for the search-engine peer that the admin program drives (no such server can be had
 * here). It answers the peer's eight SOAP services and serves the shared files by HTTP GET; the
 * work itself is done by PeerServices.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The stand-in peer's HTTP server: POST /soap/NAME goes to the Axis engine, GET /share/PATH
 * answers the shared file.
 */
public class PeerServer {

    /** Operations of each service, as the contract names them. */
    private static final String[][] SERVICES = {
        {"admin", "getConfigProperty getTransferProperties setTransferProperties getServerLog setPeerName setPeerPort shutdownPeer"},
        {"blacklist", "getBlacklistTypes getBlacklistList createBlacklist deleteBlacklist activateBlacklist shareBlacklist unshareBlacklist addBlacklistItem removeBlacklistItem"},
        {"bookmarks", "getBookmarkTagList getBookmarkList addBookmark editBookmark deleteBookmark deleteBookmarks renameTag"},
        {"crawl", "getCrawlPauseResumeState pauseCrawling resumeCrawling pauseResumeCrawling"},
        {"messages", "getMessageIDs getMessage deleteMessage deleteMessages sendMessage"},
        {"search", "urlInfo"},
        {"share", "getDirList createDirectory delete changeComment uploadFile"},
        {"status", "network getPeerHash getStatus getQueueStatus"},
    };

    /** Key of the request's Host header in the message context. */
    static final String HOST = "standin.host";

    private final HttpServer http;
    private final ExecutorService executor;
    private final AxisServer engine;
    private final PeerServices services;

    /**
     * Starts the stand-in peer on all addresses of this machine.
     * @param port The port; 0 takes a free one.
     * @param password The password of the account "admin".
     * @param shareDir The folder the share service works in.
     * @param svnRevision The revision the peer reports.
     */
    public PeerServer(int port, String password, File shareDir, int svnRevision) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        services = new PeerServices(this, password, shareDir, svnRevision);
        SimpleProvider provider = new SimpleProvider();
        for (String[] service : SERVICES) {
            // every call goes to this stand-in's own PeerServices
            SOAPService soap = new SOAPService(new RPCProvider() {
                @Override
                protected Object makeNewServiceObject(MessageContext context, String className) {
                    return services;
                }
            });
            soap.setOption("className", PeerServices.class.getName());
            soap.setOption("allowedMethods", service[1]);
            provider.deployService(service[0], soap);
        }
        engine = new AxisServer(provider);
        engine.setShouldSaveConfig(false);
        http.createContext("/soap/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                soap(exchange);
            }
        });
        http.createContext("/share/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                share(exchange);
            }
        });
        // each connection on its own thread, so a stalled one holds up no other
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    /** The port the stand-in listens on */
    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Stops the server; a running main then ends. */
    public void stop() {
        http.stop(1);
        executor.shutdown();
        synchronized (this) {
            notifyAll();
        }
    }

    private void soap(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/soap/".length());
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        MessageContext context = new MessageContext(engine);
        context.setTransportName("http");
        context.setProperty(HOST, exchange.getRequestHeaders().getFirst("Host"));
        context.setRequestMessage(new Message(in, false,
                exchange.getRequestHeaders().getFirst("Content-Type"),
                exchange.getRequestHeaders().getFirst("Content-Location")));
        Message response;
        int status = 200;
        try {
            context.setTargetService(name);
            engine.invoke(context);
            response = context.getResponseMessage();
        } catch (AxisFault fault) {
            response = new Message(fault);
            status = 500;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            response.writeTo(body);
        } catch (javax.xml.soap.SOAPException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", response.getContentType(context.getSOAPConstants()));
        exchange.sendResponseHeaders(status, body.size());
        OutputStream out = exchange.getResponseBody();
        body.writeTo(out);
        out.close();
    }

    private void share(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/share".length());
        File file = services.shareFile(path);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        OutputStream out = exchange.getResponseBody();
        Files.copy(file.toPath(), out);
        out.close();
        services.log("TRANSFER", "download " + PeerServices.normalize(path) + " (" + file.length() + " bytes)");
    }

    /**
     * Starts the stand-in peer: --port N (8080), --password PWD (admin), --share DIR (a fresh
     * temporary folder), --svn N (3117). It runs until its shutdownPeer is called.
     */
    public static void main(String[] args) throws Exception {
        int port = 8080;
        String password = "admin";
        File share = null;
        int svn = 3117;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--password")) {
                password = args[i + 1];
            } else if (args[i].equals("--share")) {
                share = new File(args[i + 1]);
            } else if (args[i].equals("--svn")) {
                svn = Integer.parseInt(args[i + 1]);
            } else {
                System.err.println("Unknown option " + args[i]);
                System.exit(1);
            }
        }
        if (share == null) {
            share = Files.createTempDirectory("share").toFile();
        }
        PeerServer server = new PeerServer(port, password, share, svn);
        System.out.println("Stand-in peer listening on port " + server.getPort() + ", sharing " + share);
        synchronized (server) {
            server.wait();
        }
        System.exit(0);
    }
}
