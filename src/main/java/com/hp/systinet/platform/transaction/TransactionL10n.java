/*
 * Localized messages for the transaction package, looked up in the TransactionMessages bundle for
 * the requested locale.
 */
package com.hp.systinet.platform.transaction;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class TransactionL10n extends L10n {

   private static final String bundle = "com.hp.systinet.platform.transaction.TransactionMessages";

   public TransactionL10n(String key) {
      super(key);
      // Both constructors call preloadBundle after the superclass constructor has received the key
      // and any arguments.
      preloadBundle();
   }

    public TransactionL10n(String key, Object... arguments) {
      super(key, arguments);
      preloadBundle();
    }

    protected ResourceBundle getBundle(Locale locale) {
      return ResourceBundle.getBundle(bundle, locale);
   }
}
