// Stand-in for the host's checked exception whose message is an L10n.
package org.hp.systinet.localization;

public class LocalizedException extends Exception {

    private final L10n l10n;

    public LocalizedException(L10n l10n) {
        this.l10n = l10n;
    }

    public LocalizedException(L10n l10n, Throwable cause) {
        super(cause);
        this.l10n = l10n;
    }

    public String getMessage() {
        return l10n.getString();
    }
}
