// Stand-in for the host's query: the artifacts of a type and its subtypes that a filter accepts.
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class FindCommand {

    private final String sdmName;
    private final ArtifactFilter filter;
    private final ArtifactPartSelector selector;

    public FindCommand(String sdmName, ArtifactFilter filter) {
        this(sdmName, filter, ArtifactPartSelector.NO_PROPERTIES);
    }

    public FindCommand(String sdmName, ArtifactFilter filter, ArtifactPartSelector selector) {
        this.sdmName = sdmName;
        this.filter = filter;
        this.selector = selector;
    }

    public String getSdmName() {
        return sdmName;
    }

    public ArtifactFilter getFilter() {
        return filter;
    }

    public ArtifactPartSelector getSelector() {
        return selector;
    }
}
