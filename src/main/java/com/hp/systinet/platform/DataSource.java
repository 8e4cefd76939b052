/*
 * Describes a cloneable data source that exposes its current database result iterator.
 */
package com.hp.systinet.platform;

import com.systinet.platform.search.RdbmsResultIterator;

/**
 * Data source (i.e. a database table)
 */
public interface DataSource extends Cloneable {
    public RdbmsResultIterator getCurrentResultIterator() throws Exception;
    public DataSource clone() throws java.lang.CloneNotSupportedException;
}
