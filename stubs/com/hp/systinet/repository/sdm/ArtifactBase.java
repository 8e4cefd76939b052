// Stand-in for the host's artifact: its system fields and its properties by name, each marked once it is set or loaded.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArtifactBase {

    private final ArtifactDescriptor artifactDescriptor;
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final Set<String> initializedProperties = new HashSet<String>();
    private Uuid uuid;
    private String owner;
    private String domainId;

    public ArtifactBase(ArtifactDescriptor artifactDescriptor) {
        this.artifactDescriptor = artifactDescriptor;
    }

    public ArtifactDescriptor getArtifactDescriptor() {
        return artifactDescriptor;
    }

    public Uuid get_uuid() {
        return uuid;
    }

    public void set_uuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public String get_owner() {
        return owner;
    }

    public void set_owner(String owner) {
        this.owner = owner;
    }

    public String get_domainId() {
        return domainId;
    }

    public void set_domainId(String domainId) {
        this.domainId = domainId;
    }

    public String getDescription() {
        return (String) getProperty("description");
    }

    public void setDescription(String description) {
        setProperty("description", description);
    }

    public boolean isPropertyInitialized(String name) {
        return initializedProperties.contains(name);
    }

    public Set<String> getInitializedProperties() {
        return initializedProperties;
    }

    /** The value of a property ("_uuid" gives the uuid): a String, Boolean, SinglePropertyValue or a List of them. */
    public Object getProperty(String name) {
        return "_uuid".equals(name) ? uuid : properties.get(name);
    }

    public void setProperty(String name, Object value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
        }
        initializedProperties.add(name);
    }

    public void setMultipleProperty(String name, List<?> values) {
        setProperty(name, values);
    }

    public void setRelationProperty(String name, Uuid target) {
        setProperty(name, new DocumentRelationship(target));
    }

    @SuppressWarnings("unchecked")
    public List<String> getMultiStringProperty(String name) {
        return (List<String>) getMultiProperty(name);
    }

    @SuppressWarnings("unchecked")
    public List<Relation> getMultiRelationProperty(String name) {
        return (List<Relation>) getMultiProperty(name);
    }

    private List<?> getMultiProperty(String name) {
        Object value = properties.get(name);
        return value == null ? new ArrayList<Object>() : new ArrayList<Object>((List<?>) value);
    }

    /** The relations of all properties. */
    public List<Relation> getRelations() {
        List<Relation> relations = new ArrayList<Relation>();
        for (Object value : properties.values()) {
            for (Object single : value instanceof List ? (List<?>) value : List.of(value)) {
                if (single instanceof Relation) {
                    relations.add((Relation) single);
                }
            }
        }
        return relations;
    }

    /** Takes the named properties from another artifact: the repository's own call to load and store them. */
    public void loadProperties(ArtifactBase from, Collection<String> names) {
        for (String name : names) {
            setProperty(name, from.properties.get(name));
        }
    }
}
