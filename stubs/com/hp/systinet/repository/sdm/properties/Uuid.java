// Stand-in for the host's artifact identifier.
package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;
import java.util.UUID;

public final class Uuid implements Serializable {

    private final String value;

    /** A new, unique identifier. */
    public Uuid() {
        this(UUID.randomUUID().toString());
    }

    public Uuid(String value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof Uuid && ((Uuid) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
