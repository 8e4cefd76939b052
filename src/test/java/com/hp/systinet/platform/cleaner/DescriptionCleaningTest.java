/*
 * Verifies that HTML in artifact descriptions is cleaned on each write path: repository create,
 * both repository update forms, the publishing property transformer and the legacy collection
 * store with its registered handler. Scripts and styles are expected to vanish together with their
 * content. Unaccepted tags such as u keep only their text. Other properties such as name stay
 * untouched. All comparisons go through normalized(), so only tag structure and text are checked,
 * not formatting or case.
 */
package com.hp.systinet.platform.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.StringProperty;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.systinet.platform.Collection;
import com.systinet.platform.Meta;
import com.systinet.platform.sdm.SdmHelper;
import com.systinet.platform.sdm.SdmReflection;
import com.systinet.platform.security.SecurityManager;

import org.junit.Test;

public class DescriptionCleaningTest {

    /**
     * The expected text is already normalized, so "Hi " plus the bold "there" becomes
     * "hi<b>there</b>" once spaces are stripped and letters lowercased. The script element and its
     * call disappear completely.
     */
    private static final String DIRTY = "<p>Hi <b>there</b><script>x()</script></p>";
    private static final String CLEAN = "<p>hi<b>there</b></p>";

    private final RepositoryService repository = BeanFactoryHelper.getBean(RepositoryService.class);

    /**
     * Removes all whitespace, including spaces inside text, and lowercases, so the cleaner's
     * formatting and tag case never affect equality.
     */
    private static String normalized(String html) {
        return html.replaceAll("\\s+", "").toLowerCase();
    }

    /**
     * Reads the artifact back from the repository instead of the in-memory object, so the
     * assertion sees what was actually stored.
     */
    private String storedDescription(ArtifactBase artifact) {
        return repository.getArtifact(artifact.get_uuid()).getDescription();
    }

    @Test
    public void repositoryCleansDescriptionOnCreateAndUpdate() {
        ArtifactBase service = repository.newArtifact("businessServiceArtifact");
        service.setDescription(DIRTY);
        repository.createArtifact(service, null, null);
        assertEquals(CLEAN, normalized(storedDescription(service)));

        ArtifactBase loaded = repository.getArtifact(service.get_uuid());
        // A style element is dropped together with its content, just like a script.
        loaded.setDescription("<i>a</i><style>s{}</style>");
        repository.updateArtifact(new UpdateCommand(loaded));
        assertEquals("<i>a</i>", normalized(storedDescription(service)));

        loaded.setDescription("<em>b</em><u>c</u>");
        // The single-argument updateArtifact overload cleans as well. u is not accepted, so only
        // its text c remains, while em is kept.
        repository.updateArtifact(loaded);
        assertEquals("<em>b</em>c", normalized(storedDescription(service)));
    }

    @Test
    public void artifactWithoutDescriptionIsStoredAsItIs() {
        ArtifactBase service = repository.newArtifact("businessServiceArtifact");
        service.setProperty("name", "<b>name</b>");
        repository.createArtifact(service, null, null);
        // With no description set, the stored description stays null instead of becoming an empty
        // string. Markup in name is not cleaned.
        assertNull(storedDescription(service));
        assertEquals("<b>name</b>", repository.getArtifact(service.get_uuid()).getProperty("name"));
    }

    @Test
    public void publishingCleansOnlyTheDescription() {
        HtmlCleanerPropertyTransformer transformer = BeanFactoryHelper.getBean(HtmlCleanerPropertyTransformer.class);
        PropertyValue cleaned = transformer.transform("businessServiceArtifact", "description", new StringProperty(DIRTY));
        assertEquals(CLEAN, normalized(((StringProperty) cleaned).getStringValue()));
        StringProperty name = new StringProperty(DIRTY);
        // Properties other than description come back as the very same instance.
        assertSame(name, transformer.transform("businessServiceArtifact", "name", name));
        // A null value passes through as null instead of failing.
        assertNull(transformer.transform("businessServiceArtifact", "description", null));
    }

    /**
     * Builds a person descriptor in the artifact, property group and property namespaces. A null
     * description leaves out the whole description group. Callers pass escaped markup, so the
     * description element holds HTML as text.
     */
    private static String descriptor(String description) {
        return "<a:person xmlns:a='http://systinet.com/2005/05/soa/model/artifact'"
                + " xmlns:g='http://systinet.com/2005/05/soa/model/propertyGroup'"
                + " xmlns:p='http://systinet.com/2005/05/soa/model/property'><p:name>n</p:name>"
                + (description == null ? "" : "<g:descriptionGroup><p:description>" + description + "</p:description></g:descriptionGroup>")
                + "</a:person>";
    }

    private static String storedLegacyDescription(Collection persons, String name) throws Exception {
        return SdmHelper.getArtifactDescription(SdmHelper.getArtifact(persons.getDocument(name)), null);
    }

    @Test
    public void legacyStoreCleansDescriptionBeforeAddAndUpdate() throws Exception {
        BeanFactoryHelper.use();
        Collection persons = SecurityManager.getAdminSession().getRootCollection().getCollection("persons");
        // The descriptor carries escaped tags, and the stored description is expected to hold
        // cleaned, unescaped HTML with the script dropped.
        persons.addDocument("legacy1", new Meta(descriptor("&lt;b&gt;x&lt;/b&gt;&lt;script&gt;y()&lt;/script&gt;")));
        assertEquals("<b>x</b>", normalized(storedLegacyDescription(persons, "legacy1")));

        persons.updateDocument("legacy1", new Meta(descriptor("&lt;i&gt;z&lt;/i&gt;")));
        assertEquals("<i>z</i>", normalized(storedLegacyDescription(persons, "legacy1")));

        persons.updateDocument("legacy1", new Meta(descriptor("&lt;script&gt;y()&lt;/script&gt;")));
        // When cleaning leaves nothing, the whole description group is removed and the stored
        // descriptor equals one built without a description. Double quotes are swapped for single
        // quotes because the store writes attributes with double quotes.
        assertEquals(descriptor(null), persons.getDocument("legacy1").getDescriptor().replace('"', '\''));

        Meta plain = new Meta(descriptor(null));
        persons.addDocument("legacy2", plain);
        // A descriptor without a description is stored exactly as given.
        assertEquals(plain.getDescriptor(), persons.getDocument("legacy2").getDescriptor());
    }

    @Test
    public void handlerIsRegisteredOnceOnEveryArtifactCollection() throws Exception {
        HtmlCleanerHandler handler = BeanFactoryHelper.getBean(HtmlCleanerHandler.class);
        // After init, each artifact collection must list this handler as its one and only handler,
        // so a second copy or any other handler fails the test.
        handler.init();
        for (String name : SdmReflection.getInstance().getArtifactCollections()) {
            assertEquals(java.util.List.of(handler), SecurityManager.getAdminSession().getRootCollection().getCollection(name).getHandlers());
        }
    }
}
