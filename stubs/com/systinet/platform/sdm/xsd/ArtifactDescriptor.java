// Stand-in for the host legacy store's description of an artifact type: its uri and its element.
package com.systinet.platform.sdm.xsd;

public class ArtifactDescriptor {

    private final String uri;
    private final Element element;

    public ArtifactDescriptor(String uri, String localName) {
        this.uri = uri;
        this.element = new Element(localName);
    }

    public String getUri() {
        return uri;
    }

    public Element getElement() {
        return element;
    }

    public static class Element {

        private final String localName;

        public Element(String localName) {
            this.localName = localName;
        }

        public String getLocalName() {
            return localName;
        }
    }
}
