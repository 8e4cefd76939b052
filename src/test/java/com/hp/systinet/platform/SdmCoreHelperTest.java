/*
 * Checks SdmCoreHelper against the artifact type model that the bean factory loads. It covers
 * looking up a type by collection, ancestor chains, legacy and current type names, expanding an
 * abstract type into its concrete types, taxonomy URIs, property descriptors and whether property
 * values count as empty. Every expected name depends on that loaded model, and one helper instance
 * serves all tests, so each test only reads from it.
 */
package com.hp.systinet.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class SdmCoreHelperTest {

    private final SdmCoreHelper helper = BeanFactoryHelper.getBean(SdmCoreHelper.class);

    /**
     * Maps descriptors to their type names through the helper itself and returns a set, so
     * comparisons ignore the order in which defining artifacts are returned.
     */
    private Set<String> names(List<ArtifactDescriptor> descriptors) {
        return helper.descriptorsToTypes(descriptors);
    }

    @Test
    public void typeModelQuestionsAreAnswered() {
        ArtifactDescriptor person = helper.getBaseArtifactForCollection("persons");
        assertEquals("personArtifact", person.getArtifactSdmName());
        List<String> ancestors = new ArrayList<String>();
        for (ArtifactDescriptor descriptor : helper.getAncestorsAndSelf(person)) {
            ancestors.add(descriptor.getArtifactSdmName());
        }
        // The chain starts with the type itself and ends at the root base type, nearest first, so
        // the list has exactly two entries for a type derived directly from the base.
        assertEquals(Arrays.asList("personArtifact", "artifactBase"), ancestors);
        assertEquals("businessService", helper.getLegacyLocalName("businessServiceArtifact"));
        assertEquals("businessServiceArtifact", helper.getArtifactName("businessService"));
        // Both sides become sorted sets because the helper's order is not checked. The abstract
        // base expands only to its four concrete types and does not include itself.
        assertEquals(new TreeSet<String>(Arrays.asList("personArtifact", "contactArtifact", "businessServiceArtifact", "reportArtifact")),
                new TreeSet<String>(helper.getConcreteTypeNames(Arrays.asList("artifactBase"))));
        assertEquals("uddi:systinet.com:soa:model:taxonomies:reportStatus", helper.getTaxonomyUri("reportStatus"));
    }

    @Test
    public void unknownCollectionHasNoBaseArtifact() {
        // An unmapped collection gives null rather than an exception.
        assertNull(helper.getBaseArtifactForCollection("noSuchCollection"));
        // A null descriptor gives an empty list, not an exception.
        assertTrue(helper.getAncestorsAndSelf(null).isEmpty());
    }

    @Test
    public void definingArtifactsFallBackToTheEnhancedRegistry() {
        // A property declared on two types returns both; the set comparison accepts either order.
        assertEquals(Set.of("personArtifact", "contactArtifact"), names(helper.getDefiningArtifacts("email")));
        assertEquals(Set.of("businessServiceArtifact"), names(helper.getDefiningArtifacts("lifecycleStage")));
        // An unknown property gives an empty list rather than null, whereas the descriptor lookup
        // for it gives null.
        assertTrue(helper.getDefiningArtifacts("noSuchProperty").isEmpty());
        assertTrue(helper.getPropertyDescriptor("email").getPropertyCardinality().isMultiple());
        assertNull(helper.getPropertyDescriptor("noSuchProperty"));
        // The two-argument lookup takes the type's short name and a property name. It returns null
        // when that type does not define the property, even though another type does.
        assertEquals("loginName", helper.getPropertyDescriptor("person", "loginName").getName());
        assertNull(helper.getPropertyDescriptor("contact", "loginName"));
    }

    @Test
    public void emptinessOfValues() {
        // Every field is null, empty or only spaces, including the single address line, so the
        // whole address counts as empty. One non-blank field or line is enough to make it
        // non-empty.
        Address blank = new Address(" ", null, "", null, Arrays.asList(new Address.AddressLine("  ")));
        Address withCity = new Address("Prague", null, null, null, new ArrayList<Address.AddressLine>());
        Address withLine = new Address(null, null, null, null, Arrays.asList(new Address.AddressLine("Main St")));
        assertTrue(helper.isEmpty((PropertyValue) null));
        assertTrue(helper.isEmpty((PropertyValue) blank));
        // A multiple value is empty only if each of its elements is empty. Mixing one blank and
        // one filled address makes it non-empty.
        assertTrue(helper.isEmpty((PropertyValue) new MultiplePropertyValue(Arrays.asList(blank, blank))));
        // A multiple value built from a null list also counts as empty instead of failing.
        assertTrue(helper.isEmpty(new MultiplePropertyValue(null)));
        assertFalse(helper.isEmpty((PropertyValue) withCity));
        assertFalse(helper.isEmpty((PropertyValue) withLine));
        assertFalse(helper.isEmpty((PropertyValue) new MultiplePropertyValue(Arrays.asList(blank, withCity))));
        // Strings are judged after trimming, so whitespace only, like a null string inside a
        // multiple value, counts as empty.
        assertTrue(helper.isEmpty((PropertyValue) new StringProperty(" ")));
        assertTrue(helper.isEmpty((PropertyValue) new MultiplePropertyValue(Arrays.asList(blank, new StringProperty(null)))));
        assertFalse(helper.isEmpty((PropertyValue) new StringProperty("x")));
    }
}
