package yacy.datatypes;

/**
 * A file of a peer's share.
 */
public class ShareFile extends ShareElement {

    private final long size;
    private final String comment;
    private final String yacyURL;

    /**
     * @param name The name of the file.
     * @param date The time of its last change, in milliseconds.
     * @param size The length in bytes.
     * @param comment The comment of the file.
     * @param yacyURL The URL the peer serves the file at.
     */
    public ShareFile(String name, long date, long size, String comment,
                     String yacyURL) {
        super(name, date);
        this.size = size;
        this.comment = comment;
        this.yacyURL = yacyURL;
    }

    public long getSize() {
        return size;
    }

    public String getComment() {
        return comment;
    }

    public String getYacyURL() {
        return yacyURL;
    }
}
