package yacy.soap.bookmarks;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the stub of the peer's "bookmarks" service.
 */
public class BookmarkServiceServiceLocator {

    private String bookmarksEndpointAddress = null;

    public void setbookmarksEndpointAddress(String address) {
        bookmarksEndpointAddress = address;
    }

    public BookmarkService getbookmarks() throws ServiceException {
        return new BookmarkSoapBindingStub(bookmarksEndpointAddress);
    }
}
