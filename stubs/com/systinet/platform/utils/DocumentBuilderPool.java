// Stand-in for the host's pool of namespace-aware document builders.
package com.systinet.platform.utils;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DocumentBuilderPool {

    private final int size;
    private final Deque<DocumentBuilder> builders = new ArrayDeque<DocumentBuilder>();

    public DocumentBuilderPool(int size) {
        this.size = size;
    }

    public synchronized Object get() throws ParserConfigurationException {
        DocumentBuilder builder = builders.poll();
        if (builder == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            builder = factory.newDocumentBuilder();
        }
        return builder;
    }

    public synchronized void release(Object builder) {
        if (builders.size() < size) {
            ((DocumentBuilder) builder).reset();
            builders.push((DocumentBuilder) builder);
        }
    }
}
