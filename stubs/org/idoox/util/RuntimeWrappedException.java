// Stand-in for the host's unchecked wrapper of a checked exception.
package org.idoox.util;

public class RuntimeWrappedException extends RuntimeException {

    public RuntimeWrappedException(Exception cause) {
        super(cause);
    }
}
