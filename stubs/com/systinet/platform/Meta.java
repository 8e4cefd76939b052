// Stand-in for the host legacy store's document metadata: the artifact's descriptor XML.
package com.systinet.platform;

public class Meta {

    private String descriptor;

    public Meta(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }
}
