/*
 * Exception whose message is given as a localized L10n object, optionally together with the
 * underlying cause.
 */
package com.hp.systinet.platform.transaction;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedException;

public class TransactionException extends LocalizedException {


   public TransactionException(L10n message) {
      super(message);
   }

   public TransactionException(L10n message, Throwable cause) {
      super(message, cause);
   }
}
