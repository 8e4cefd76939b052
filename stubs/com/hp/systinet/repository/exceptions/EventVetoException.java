// Stand-in for the host repository's exception by which a listener stops an operation.
package com.hp.systinet.repository.exceptions;

public class EventVetoException extends RepositoryException {

    public EventVetoException(String message) {
        super(message);
    }
}
