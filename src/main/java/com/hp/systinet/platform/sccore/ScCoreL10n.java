/*
 * Localized message keys for this package, resolved against the scCoreMessages resource bundle for
 * the requested locale.
 */
package com.hp.systinet.platform.sccore;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class ScCoreL10n extends L10n {

   private static final long serialVersionUID = 5253501441999259351L;

   private static final String bundle = "com.hp.systinet.platform.sccore.scCoreMessages";

   public ScCoreL10n(String key) {
      super(key);
   }

   /**
    * Uses the standard ResourceBundle lookup, so a missing bundle raises MissingResourceException.
    */
   protected ResourceBundle getBundle(Locale locale) {
      return ResourceBundle.getBundle(bundle, locale);
   }

}
