package com.hp.systinet.platform.sccore.xupdate;

/**
 * Thrown when an XUpdate modification cannot be applied.
 */
public class UpdateException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UpdateException(Throwable cause) {
        super(cause);
    }
}
