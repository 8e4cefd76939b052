// Stand-in for the host legacy store's session: its root collection.
package com.systinet.platform;

public class Session {

    private final Collection rootCollection = new Collection();

    public Collection getRootCollection() {
        return rootCollection;
    }
}
