// Stand-in for the host legacy store's collection: documents by name, child collections, and the handlers that
// it calls before it adds or updates a document.
package com.systinet.platform;

import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Collection {

    private final Map<String, Collection> collections = new HashMap<String, Collection>();
    private final Map<String, Meta> documents = new HashMap<String, Meta>();
    private final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public synchronized boolean containsCollection(String name) {
        return collections.containsKey(name);
    }

    public synchronized Collection getCollection(String name) {
        return collections.get(name);
    }

    public synchronized Collection createCollection(String name) {
        return collections.computeIfAbsent(name, n -> new Collection());
    }

    public synchronized void addHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public synchronized void removeHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public List<EventHandler> getHandlers() {
        return new ArrayList<EventHandler>(handlers);
    }

    public void addDocument(String name, Meta meta) throws RepositoryException {
        store(name, meta, Event.Type.BEFORE_ADD_DOCUMENT);
    }

    public void updateDocument(String name, Meta meta) throws RepositoryException {
        store(name, meta, Event.Type.BEFORE_UPDATE_DOCUMENT);
    }

    private synchronized void store(String name, Meta meta, Event.Type type) throws RepositoryException {
        for (EventHandler handler : getHandlers()) {
            handler.onEvent(new Event(type, meta));
        }
        documents.put(name, new Meta(meta.getDescriptor()));
    }

    public synchronized Meta getDocument(String name) {
        return documents.get(name);
    }
}
