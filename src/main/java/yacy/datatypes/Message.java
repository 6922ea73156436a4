package yacy.datatypes;

/**
 * A message of a peer's message box.
 */
public class Message {

    private final String subject;
    private final String body;
    private final String recipientHash;
    private final String from;
    private final String to;
    private final String date;
    private final String messageID;

    /**
     * @param subject The subject.
     * @param body The text of the message.
     * @param recipientHash The peer hash a reply goes to: for a received message, the sender's.
     * @param from The name of the sender.
     * @param to The name of the recipient.
     * @param date The date of the message.
     */
    public Message(String subject, String body, String recipientHash,
                   String from, String to, String date) {
        this(subject, body, recipientHash, from, to, date, null);
    }

    /**
     * A message read from the peer.
     * @param messageID The ID the peer keeps the message under.
     */
    public Message(String subject, String body, String recipientHash,
                   String from, String to, String date, String messageID) {
        this.subject = subject;
        this.body = body;
        this.recipientHash = recipientHash;
        this.from = from;
        this.to = to;
        this.date = date;
        this.messageID = messageID;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getRecipientHash() {
        return recipientHash;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getDate() {
        return date;
    }

    /** The ID the message was read under, null for a message not read from the peer */
    public String getMessageID() {
        return messageID;
    }
}
