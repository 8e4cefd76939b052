// Stand-in for the host's report of an artifact that an operation failed on.
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

public class FailInfo {

    private final Uuid uuid;
    private final String message;

    public FailInfo(Uuid uuid, String sdmName, Throwable cause, String message) {
        this.uuid = uuid;
        this.message = message;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }
}
