package yacy.datatypes;

/**
 * A bookmark stored on a peer.
 */
public class Bookmark {

    private final String title;
    private final String description;
    private final String url;
    private final String urlHash;
    private final String date;
    private final String[] tags;

    /**
     * @param title The title of the bookmark.
     * @param description The description of the bookmark.
     * @param url The URL the bookmark points to.
     * @param urlHash The hash the peer identifies the bookmark by.
     * @param date The time of the bookmark, as the peer gives it.
     * @param tags The tags of the bookmark.
     */
    public Bookmark(String title, String description, String url,
                    String urlHash, String date, String[] tags) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.urlHash = urlHash;
        this.date = date;
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getURL() {
        return url;
    }

    public String getUrlHash() {
        return urlHash;
    }

    public String getDate() {
        return date;
    }

    public String[] getTags() {
        return tags;
    }
}
