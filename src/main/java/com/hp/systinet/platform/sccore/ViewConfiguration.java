/*
 * Deprecated check of whether legacy views are allowed for a security context.
 */
package com.hp.systinet.platform.sccore;

import com.hp.systinet.security.auth.SecurityContext;

@Deprecated
public interface ViewConfiguration {

   public boolean isLegacyViewsAllowed(SecurityContext ctx);
}
