package com.hp.systinet.platform.document;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Map;

/**
 * Interface for Document artifact prefill extension.
 */
public interface NewDocumentDecorator {

    /**
     * Prefills a new document artifact before it is created.
     *
     * @param artifact artifact to be stored in repository.
     * @param parametersMap request parameters map.
     *
     */
    public void prefillDocument(ArtifactBase artifact, Map parametersMap);
}
