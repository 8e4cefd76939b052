// Stand-in for the host legacy store's search result iterator; only its type is used.
package com.systinet.platform.search;

public interface RdbmsResultIterator {
}
