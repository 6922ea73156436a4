package yacy.datatypes;

/**
 * An entry of one of a peer's queues.
 */
public class QueueEntry {

    private final String initiator;
    private final int depth;
    private final String modified;
    private final String anchor;
    private final String url;
    private final long size;
    private final String hash;
    private final boolean inProcess;

    /**
     * @param initiator The hash of the peer that asked for the entry.
     * @param depth The crawl depth.
     * @param modified The date of the last modification.
     * @param anchor The anchor text of the link.
     * @param url The URL.
     * @param size The size in bytes; 0 outside the indexing queue.
     * @param hash The URL hash.
     * @param inProcess Whether the entry is being worked on.
     */
    public QueueEntry(String initiator, int depth, String modified,
                      String anchor, String url, long size, String hash,
                      boolean inProcess) {
        this.initiator = initiator;
        this.depth = depth;
        this.modified = modified;
        this.anchor = anchor;
        this.url = url;
        this.size = size;
        this.hash = hash;
        this.inProcess = inProcess;
    }

    public String getInitiator() {
        return initiator;
    }

    public int getDepth() {
        return depth;
    }

    public String getModified() {
        return modified;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getURL() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getHash() {
        return hash;
    }

    public boolean isInProcess() {
        return inProcess;
    }
}
