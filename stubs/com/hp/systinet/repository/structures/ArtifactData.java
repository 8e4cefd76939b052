// Stand-in for the host's content data (a document) stored with an artifact; the stand-in repository keeps none.
package com.hp.systinet.repository.structures;

public class ArtifactData {
}
