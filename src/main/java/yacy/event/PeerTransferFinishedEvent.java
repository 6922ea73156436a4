package yacy.event;

/**
 * This Class represents the OOE notifying the end of a transfer. It can be taken to get the
 * duration of the transfer.
 */
public class PeerTransferFinishedEvent extends PeerEvent {

	// Fields
	/**
	 * Local path of the transferred file.
	 */
	private String fileLocalPath = null;
	/**
	 * Remote path of the transferred file.
	 */
	private String fileRemotePath = null;
	/**
	 * A flag showing, wether the transfer was an upload (true) or a download (false).
	 */
	private boolean wasUpload = false;
	/**
	 * The duration of the transfer in milliseconds.
	 */
	private long durationms = 0;
	/**
	 * The comment on the file
	 */
	private String fileComment = null;
	/**
	 * A flag showing, wether the file was indexed.
	 */
	private boolean wasIndexed = false;


	/**
	 * constructor
	 *
	 * @param localPath - local path of the transferred file
	 * @param remotePath - remote path of the transferred file
	 * @param aWasUpload - a flag showing, wether an upload or a download was made
	 * @param durationms - long value of transfer duration in milliseconds
	 * @param fileComment - the file comment, or <b>null</b>
	 * @param wasIndexed - a flag showing, wether the file was indexed
	 */
	public PeerTransferFinishedEvent(String localPath, String remotePath, boolean aWasUpload, long durationms, String fileComment, boolean wasIndexed) {
		fileLocalPath = localPath;
		fileRemotePath = remotePath;
		wasUpload = aWasUpload;
		// Not checked, so zero or negative durations are stored as they are.
		this.durationms = durationms;
		this.fileComment = fileComment;
		this.wasIndexed = wasIndexed;
	}

	/**
	 * getter
	 *
	 * @return the local path
	 */
	public String getFileLocalPath() {
		return fileLocalPath;
	}

	/**
	 * getter
	 *
	 * @return the remote path
	 */
	public String getFileRemotePath() {
		return fileRemotePath;
	}

	/**
	 * getter
	 *
	 * @return duration of the transfer in Milliseconds
	 */
	public long getDurationMS() {
		return durationms;
	}

	/**
	 * Returns true if an upload was made.
	 *
	 * @return a flag showing, wether the transfer was an upload or not
	 */
	public boolean wasUpload() {
		return wasUpload;
	}

	/**
	 * Returns true if a download was made.
	 *
	 * @return a flag showing, wether the transfer was an download or not
	 */
	public boolean wasDownload() {
		// Derived from the single upload flag, so exactly one of wasUpload() and wasDownload() is
		// true. There is no state for "neither".
		return !wasUpload;
	}

	/**
	 * Returns the given file comment for a finished uploaded or downloaded file.
	 *
	 * @return the file comment, or null, if not existing
	 */
	public String getFileComment() {
		return fileComment;
	}

	/**
	 * Returns whether the file was indexed or not.
	 *
	 * @return <b>true</b>, if the file was indexed, or <b>false</b>, if not indexed
	 */
	public boolean wasIndexed() {
		return wasIndexed;
	}

}
