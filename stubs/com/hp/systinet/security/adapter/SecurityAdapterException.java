// Stand-in for the host's exception of a security adapter.
package com.hp.systinet.security.adapter;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedException;

public class SecurityAdapterException extends LocalizedException {

    public SecurityAdapterException(L10n message) {
        super(message);
    }
}
