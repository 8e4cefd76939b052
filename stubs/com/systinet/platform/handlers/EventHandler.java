// Stand-in for the host legacy store's collection handler.
package com.systinet.platform.handlers;

import com.systinet.platform.RepositoryException;

public interface EventHandler {

    void onEvent(Event event) throws RepositoryException;
}
