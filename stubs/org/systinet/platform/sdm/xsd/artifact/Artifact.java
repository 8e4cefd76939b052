// Stand-in for the host legacy store's artifact, over its descriptor element.
package org.systinet.platform.sdm.xsd.artifact;

import org.w3c.dom.Element;

public class Artifact {

    private final Element element;

    public Artifact(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
