package yacy.datatypes;

/**
 * A folder of a peer's share.
 */
public class ShareFolder extends ShareElement {

    public ShareFolder(String name, long date) {
        super(name, date);
    }
}
