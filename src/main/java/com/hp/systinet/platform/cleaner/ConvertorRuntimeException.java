package com.hp.systinet.platform.cleaner;

public class ConvertorRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 7111230379372098939L;

    public ConvertorRuntimeException() {
    }

    public ConvertorRuntimeException(String s) {
        super(s);
    }

    public ConvertorRuntimeException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public ConvertorRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
