// Stand-in for the host's unchecked exception whose message is an L10n.
package org.hp.systinet.localization;

public class LocalizedRuntimeException extends RuntimeException {

    private L10n l10n;

    protected LocalizedRuntimeException() {
    }

    public LocalizedRuntimeException(L10n l10n) {
        this.l10n = l10n;
    }

    public String getMessage() {
        return l10n == null ? null : l10n.getString();
    }
}
