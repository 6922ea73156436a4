/*
 * Holds what a peer reports about one URL it stores, fixed after construction, with the body given
 * either as one text or as a list of texts. Each public constructor passes its own body form to
 * the private one and null for the other, so only the matching getter of getBody and getBodyParts
 * returns a value unless the caller passed null. The mode is stored as given and is not checked
 * against the body form.
 */
package yacy.datatypes;

import java.util.ArrayList;

/**
 * What a peer knows of a URL it holds.
 */
public class UrlInfo {

    private final String url;
    private final String hash;
    private final int wordCount;
    private final String description;
    private final long size;
    private final String mimeType;
    private final int statusCode;
    private final String statusText;
    /**
     * Body mode number as received; only the choice of constructor, not this value, decides which
     * body field is filled.
     */
    private final int mode;
    private final String body;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show through
     * getBodyParts.
     */
    private final ArrayList<String> bodyParts;

    /**
     * Body as one text (modes 1 and 2).
     */
    public UrlInfo(String url, String hash, int wordCount, String description,
                   long size, String mimeType, int statusCode,
                   String statusText, int mode, String body) {
        this(url, hash, wordCount, description, size, mimeType, statusCode,
             statusText, mode, body, null);
    }

    /**
     * Body as a list of texts (mode 3).
     */
    public UrlInfo(String url, String hash, int wordCount, String description,
                   long size, String mimeType, int statusCode,
                   String statusText, int mode, ArrayList<String> bodyParts) {
        this(url, hash, wordCount, description, size, mimeType, statusCode,
             statusText, mode, null, bodyParts);
    }

    /**
     * The single place all fields are assigned; the public constructors differ only in which of
     * body and bodyParts they leave null.
     */
    private UrlInfo(String url, String hash, int wordCount, String description,
                    long size, String mimeType, int statusCode,
                    String statusText, int mode, String body,
                    ArrayList<String> bodyParts) {
        this.url = url;
        this.hash = hash;
        this.wordCount = wordCount;
        this.description = description;
        this.size = size;
        this.mimeType = mimeType;
        this.statusCode = statusCode;
        this.statusText = statusText;
        this.mode = mode;
        this.body = body;
        this.bodyParts = bodyParts;
    }

    public String getURL() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getDescription() {
        return description;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getMode() {
        return mode;
    }

    /** The body text (modes 1 and 2), else null */
    public String getBody() {
        return body;
    }

    /** The texts of the body (mode 3), else null */
    public ArrayList<String> getBodyParts() {
        return bodyParts;
    }
}
