// Stand-in for the host repository's listener base class; the repository calls the listener beans.
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.exceptions.EventVetoException;

public abstract class EventListenerAbstract {

    public abstract RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws EventVetoException;
}
