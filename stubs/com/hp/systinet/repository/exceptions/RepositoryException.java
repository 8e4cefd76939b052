// Stand-in for the host repository's unchecked exception.
package com.hp.systinet.repository.exceptions;

public class RepositoryException extends RuntimeException {

    public RepositoryException(String message) {
        super(message);
    }
}
