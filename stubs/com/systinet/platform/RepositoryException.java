// Stand-in for the host legacy store's checked exception.
package com.systinet.platform;

public class RepositoryException extends Exception {

    public RepositoryException(String message) {
        super(message);
    }
}
