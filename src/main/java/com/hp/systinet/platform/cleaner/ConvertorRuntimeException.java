/*
 * Unchecked exception with an optional message and cause, adding nothing beyond the
 * RuntimeException constructors it forwards to.
 */
package com.hp.systinet.platform.cleaner;

public class ConvertorRuntimeException extends RuntimeException {
    /**
     * A fixed serial version keeps serialized instances readable after the class is recompiled.
     */
    private static final long serialVersionUID = 7111230379372098939L;

    public ConvertorRuntimeException() {
    }

    public ConvertorRuntimeException(String message) {
        super(message);
    }

    public ConvertorRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConvertorRuntimeException(Throwable cause) {
        super(cause);
    }
}
