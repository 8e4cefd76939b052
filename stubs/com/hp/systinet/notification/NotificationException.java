// Stand-in for the host's notification exception.
package com.hp.systinet.notification;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedException;

public class NotificationException extends LocalizedException {

    public NotificationException(L10n message) {
        super(message);
    }

    public NotificationException(L10n message, Throwable cause) {
        super(message, cause);
    }
}
