package yacy.datatypes;

/**
 * An entry of a peer's share listing: a folder or a file.
 */
public abstract class ShareElement {

    private final String name;
    private final long date;

    /**
     * @param name The name of the entry.
     * @param date The time of its last change, in milliseconds.
     */
    protected ShareElement(String name, long date) {
        this.name = name;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }
}
