package yacy.datatypes;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * A file transfer that a peer reported in its log.
 */
public class TransferAction {

    /**
     * The message of a transfer record: "upload PATH (N bytes)" or "download PATH (N bytes)".
     */
    private static final Pattern TRANSFER =
            Pattern.compile("(upload|download) (.*) \\((\\d+) bytes\\)");

    private final long millis;
    private final boolean upload;
    private final String path;
    private final long bytes;

    private TransferAction(long millis, boolean upload, String path, long bytes) {
        this.millis = millis;
        this.upload = upload;
        this.path = path;
        this.bytes = bytes;
    }

    /**
     * Makes one TransferAction of each log record that reports a file transfer (logger
     * "TRANSFER"); every other record is skipped.
     * @param records The records of the peer's log.
     * @return The transfers, in the order of the records.
     */
    public static ArrayList<TransferAction> genTransferActions(
            ArrayList<Element> records) {
        ArrayList<TransferAction> actions = new ArrayList<TransferAction>();
        for (Element record : records) {
            if (!"TRANSFER".equals(record.getChildText("logger"))) {
                continue;
            }
            Matcher m = TRANSFER.matcher(String.valueOf(record.getChildText("message")));
            if (m.matches()) {
                actions.add(new TransferAction(Long.parseLong(record.getChildText("millis")),
                        m.group(1).equals("upload"), m.group(2),
                        Long.parseLong(m.group(3))));
            }
        }
        return actions;
    }

    /** When the transfer happened, in milliseconds */
    public long getMillis() {
        return millis;
    }

    public boolean wasUpload() {
        return upload;
    }

    /** The path of the file on the peer */
    public String getPath() {
        return path;
    }

    public long getBytes() {
        return bytes;
    }
}
