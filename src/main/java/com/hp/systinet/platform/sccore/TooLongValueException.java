/*
 * Unchecked exception raised when a user value exceeds maxLength, which it keeps for callers and
 * for its message.
 */
package com.hp.systinet.platform.sccore;

import org.hp.systinet.localization.LocalizedRuntimeException;

/**
 * Exception indicating that value specified by user is too long
 */
public class TooLongValueException extends LocalizedRuntimeException {

   private static final long serialVersionUID = 6033262505708120473L;

   private int maxLength;

   public TooLongValueException(int maxLength) {
      this.maxLength = maxLength;
   }

   /**
    * Rebuilt on each call, passing maxLength as the message argument.
    */
   public String getMessage() {
      return new ScCoreL10n("tooLongValueExecption.message").arg(maxLength).getString();
   }

   public int getMaxLength() {
      return maxLength;
   }
}
