package com.hp.systinet.platform;

import java.util.Collection;

/**
 * Interface for "SelectAll" on data sources.
 */
public interface SelectAll {
   public Collection getAllIDs() throws Exception;
}
