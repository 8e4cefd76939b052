// Stand-in for the host repository's exception for an artifact that the user may not read.
package com.hp.systinet.repository.exceptions;

public class AccessControlException extends RepositoryException {

    public AccessControlException(String message) {
        super(message);
    }
}
