/*
 * Translates between artifact naming forms and answers questions about the repository's artifact
 * type model. Name conversions chain the naming strategy with the reflection service: full SDM
 * names reach legacy local names through a legacy URI, and local names reach full SDM names
 * through the reflection descriptor's URI. Property lookups scan the main registry first and fall
 * back to the virtually enhanced registry only when no type defines the property; the first
 * defining type then supplies the property descriptor or taxonomy URI. Concrete-type resolution
 * maps names to descriptors, keeps the non-abstract ones and their non-abstract children, and maps
 * the result back to names. The isEmpty overloads judge whether property values are blank, with
 * the general overload dispatching to the single and multiple value versions.
 */
package com.hp.systinet.platform;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;
import com.hp.systinet.soa.tools.sdm.namingstrategy.SdmNamingStrategy;
import com.systinet.platform.sdm.SdmReflection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SdmCoreHelper  {

    /**
     * Converts between full SDM artifact names and artifact URIs, including the legacy URI form.
     */
    @Autowired
    private SdmNamingStrategy sdmNamingStrategy;

    /**
     * Resolves URIs, local names and collection names to reflection descriptors.
     */
    @Autowired
    private SdmReflection sdmReflection;

    /**
     * Main descriptor registry, used for name lookups and for the first pass of property searches.
     */
    @Autowired
    private ArtifactRegistry artifactRegistry;

    /**
     * Fallback registry, searched only when no type in the main registry defines a property.
     */
    @Autowired
    @Qualifier("pl-dql.artifactRegistryVirtuallyEnhanced")
    private ArtifactRegistry artifactRegistryEnh;


    public SdmCoreHelper() {
    }

    /**
     *
     * @param artifactDescriptor
     * @return list of self, parent, etc types up to ArtifactBase type of specified artifact type
     */
    public List<ArtifactDescriptor> getAncestorsAndSelf(ArtifactDescriptor artifactDescriptor) {
        // Follows getExtendedArtifactDescriptor links until null, so the list starts with the
        // given type and ends with the root type; null input gives an empty list.
        List<ArtifactDescriptor> result = new ArrayList<ArtifactDescriptor>();
        if (artifactDescriptor != null) {
            result.add(artifactDescriptor);
            ArtifactDescriptor desc = artifactDescriptor.getExtendedArtifactDescriptor();
            while(desc != null) {
                result.add(desc);
                desc = desc.getExtendedArtifactDescriptor();
            }
        }
        return result;
    }

    /**
     *
     * @param sdmName full sdm name of the artifact, e.g. com.hp.systinet.soa/WsdlService
     * @return local name of the artifact corresponding to given sdmName, e.g. wsdlService
     */
    public String getLegacyLocalName(String sdmName) {
        // Null input gives null; otherwise the name becomes a legacy URI, and the local name of
        // that reflection artifact's element is returned.
        String legacyLocalName = null;
        if (sdmName != null) {
            String uri = sdmNamingStrategy.getLegacyArtifactUri(sdmName);
            legacyLocalName = sdmReflection.getArtifact(uri).getElement().getLocalName();
        }
        return legacyLocalName;
    }

    /**
     *
     * @param localName local name of the artifact, e.g. wsdlService
     * @return full sdm name of the artifact, e.g. com.hp.systinet.soa/WsdlService
     */
    public String getArtifactName(String localName) {
        String artifactName = null;
        if (localName != null) {
            // Reverse of getLegacyLocalName: local name, then reflection descriptor URI, then full
            // SDM name; null input gives null.
            String uri = sdmReflection.getArtifactDescriptorForLocalName(localName).getUri();
            artifactName = sdmNamingStrategy.getArtifactName(uri);
        }
        return artifactName;
    }

    /**
     *
     * @param collectionName - full sdm name - i.e. com.hp.systinet.soa/LegacyWsdlService
     * @return base artifact of the collection
     */
    public ArtifactDescriptor getBaseArtifactForCollection(String collectionName) {

        try {
            // Crosses two descriptor models: the reflection descriptor supplies a URI, the naming
            // strategy turns it into an SDM name, and the registry returns its own descriptor; any
            // exception along the way is rethrown wrapped in a RuntimeException.
            com.systinet.platform.sdm.xsd.ArtifactDescriptor baseDescriptor = sdmReflection.getBaseArtifactDescriptorForCollection(collectionName);
            if (baseDescriptor == null) {
                // A collection without a base type yields null rather than an exception.
                return null;
            }
            String artifactSdmName = sdmNamingStrategy.getArtifactName(baseDescriptor.getUri());
            ArtifactDescriptor artifactDescriptor = artifactRegistry.getArtifactDescriptor(artifactSdmName);
            checkTypeMatchesCollection(artifactDescriptor, collectionName);
            return artifactDescriptor;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void checkTypeMatchesCollection(ArtifactDescriptor artifactDescriptor, String collectionName) {
        com.systinet.platform.sdm.xsd.ArtifactDescriptor[] artifactDescriptors = sdmReflection.getArtifactDescriptorsForCollection(collectionName);
        if (artifactDescriptor.getChildrenArtifacts().size() != artifactDescriptors.length - 1) {
            // this can happen if there are excluded (filtered) artifact types for this collection
        }
    }

    public List<ArtifactDescriptor> getDefiningArtifacts(String propertyName) {
        List<ArtifactDescriptor> defining = new ArrayList<ArtifactDescriptor>();
        // Collects every registry type on which the property is defined, in enumeration order;
        // callers take element 0 as the defining type.
        for (ArtifactDescriptor artifactDescriptor : artifactRegistry.enumerateArtifactDescriptors()) {
            if (artifactDescriptor.isPropertyDefined(propertyName)) {
                defining.add(artifactDescriptor);
            }
        }

        // The enhanced registry is consulted only when the main registry found nothing, so results
        // never mix the two registries.
        if (defining.size() == 0) {
            for (ArtifactDescriptor artifactDescriptor : artifactRegistryEnh.enumerateArtifactDescriptors()) {
                if (artifactDescriptor.isPropertyDefined(propertyName)) {
                    defining.add(artifactDescriptor);
                }
            }
        }
        return defining;
    }

    public PropertyDescriptor getPropertyDescriptor(String propertyName) {
        List<ArtifactDescriptor> all = getDefiningArtifacts(propertyName);
        // Uses the descriptor from the first defining type; an unknown property yields null.
        if (all != null && all.size() > 0) {
            return all.get(0).getPropertyDescriptor(propertyName);
        } else {
            return null;
        }
    }

    public PropertyDescriptor getPropertyDescriptor(String artifactLocalName, String propertyLocalName) {
        // The local artifact name is turned into a full SDM name before the registry lookup, and
        // the property is read only if this type defines it, otherwise null is returned.
        ArtifactDescriptor artifactDescriptor = artifactRegistry.getArtifactDescriptor(getArtifactName(artifactLocalName));
        if (artifactDescriptor.isPropertyDefined(propertyLocalName)) {
            return artifactDescriptor.getPropertyDescriptor(propertyLocalName);
        }
        return null;
    }

    public String getTaxonomyUri(String propertyLocalName) {
        String taxonomyUri = null;
        List<ArtifactDescriptor> list = getDefiningArtifacts(propertyLocalName);
        // Unlike the two-argument getPropertyDescriptor, this searches all types and takes the
        // taxonomy URI from the first one defining the property; null when none does.
        if (!list.isEmpty()) {
            PropertyDescriptor propertyDescriptor = list.get(0).getPropertyDescriptor(propertyLocalName);
            taxonomyUri = propertyDescriptor.getTaxonomyUri();
        }
        return taxonomyUri;
    }

    /**
     * Finds the concrete types among the specified types and their children.
     *
     * @param types non-abstract and abstract types
     * @return set of concrete types
     */
    public Set<String> getConcreteTypeNames(Collection<String> types) {
        // Names with no descriptor are dropped in the first step; for example an abstract type
        // whose children are one concrete and one abstract type yields only the concrete child's
        // name.
        Set<ArtifactDescriptor> descriptors = typesToDescriptors(types);
        Set<ArtifactDescriptor> result = getConcreteDescriptors(descriptors);
        Set<String> resultNames = descriptorsToTypes(result);

        return resultNames;
    }

    public Set<ArtifactDescriptor> getConcreteDescriptors(Set<ArtifactDescriptor> descriptors) {
        // The set removes duplicates when a type is both listed and a child of another listed
        // type.
        Set<ArtifactDescriptor> result = new HashSet<ArtifactDescriptor>();
        for (ArtifactDescriptor ad : descriptors) {
            // Abstract input types are left out of the result, but their children are still
            // examined.
            if (!ad.isAbstract())
                result.add(ad);
            // A null children set is tolerated and simply adds nothing.
            Set<ArtifactDescriptor> children = ad.getChildrenArtifacts();
            if (children != null) {
                for (ArtifactDescriptor adChild : children) {
                    if (!adChild.isAbstract())
                        result.add(adChild);
                }
            }
        }
        return result;
    }

    public Set<String> descriptorsToTypes(Collection<ArtifactDescriptor> descriptors) {
        Set<String> resultNames = new HashSet<String>();
        for (ArtifactDescriptor ad : descriptors) {
            // Descriptors that share an SDM name collapse into one entry.
            resultNames.add(ad.getArtifactSdmName());
        }
        return resultNames;
    }

    public Set<ArtifactDescriptor> typesToDescriptors(Collection<String> types) {
        Set<ArtifactDescriptor> descriptors = new HashSet<ArtifactDescriptor>();
        for (String sdmName : types) {
            // Unknown names are skipped without error, so the result may be smaller than the
            // input.
            ArtifactDescriptor ad = artifactRegistry.getArtifactDescriptor(sdmName);
            if (ad != null) {
                descriptors.add(ad);
            }
        }
        return descriptors;
    }

    /**
     * only works on simple types; an Address is empty when all its parts are blank
     */
    public boolean isEmpty(SinglePropertyValue spv) {
        // A missing value counts as empty.
        if (spv == null) {
            return true;
        }
        if (spv instanceof Address) {
            Address address = (Address)spv;

            // An address is empty only when city, country, postal code, state or province, and
            // every address line are all null, empty or whitespace.
            String[] values = {address.getCity(), address.getCountry(), address.getPostalCode(), address.getStateProvince()};

            for (String value : values) {
                if (!StringUtils.isBlank(value)) {
                    return false;
                }
            }

            for (Address.AddressLine line : address.getAddressLines()) {
                if (!StringUtils.isBlank(line.getValue())) {
                    return false;
                }
            }

            return true;
        }
        // A string property is empty when its value is blank by the same rule.
        if (spv instanceof StringProperty) {
            return StringUtils.isBlank(((StringProperty)spv).getStringValue());
        }
        // Any other single value type is reported as not empty.
        return false;
    }

    /**
     * only works on simple types
     */
    public boolean isEmpty(MultiplePropertyValue mpv) {
        // A null value, a null value list and an empty list all count as empty.
        if (mpv == null || mpv.getValues() == null || mpv.getValues().isEmpty()) {
            return true;
        }

        List<SinglePropertyValue> values = mpv.getValues();
        // The result is false as soon as one element is non-empty; for example values "" and "x"
        // give false, while "" and " " give true.
        for (SinglePropertyValue spv : values) {
            if (!isEmpty(spv)) {
                return false;
            }
        }

        return true;
    }

    /**
     * only works on simple types
     */
    public boolean isEmpty(PropertyValue pv) {
        if (pv == null) {
            return true;
        }

        // Dispatches to the matching overload; other PropertyValue kinds are reported as not
        // empty.
        if (pv instanceof SinglePropertyValue) {
            return isEmpty((SinglePropertyValue) pv);
        } else if (pv instanceof MultiplePropertyValue) {
            return isEmpty((MultiplePropertyValue) pv);
        }
        return false;
    }
}
