package com.hp.systinet.platform;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RepositoryProxyTest {

    /**
     * The repository and the proxy are the shared beans from the bean factory, so artifacts
     * created here are visible to the proxy.
     */
    private final RepositoryService repository = BeanFactoryHelper.getBean(RepositoryService.class);
    private final RepositoryProxy proxy = BeanFactoryHelper.getBean(RepositoryProxy.class);

    /**
     * Creates one businessServiceArtifact per description and returns their uuids in argument
     * order; the tests index into this list by position.
     */
    private List<Uuid> createServices(String... descriptions) {
        List<Uuid> uuids = new ArrayList<Uuid>();
        for (String description : descriptions) {
            ArtifactBase service = repository.newArtifact("businessServiceArtifact");
            service.setDescription(description);
            repository.createArtifact(service, null, null);
            uuids.add(service.get_uuid());
        }
        return uuids;
    }

    /**
     * A null artifact is kept as a null entry, so a null slot in a getArtifactsOrNull result stays
     * visible in the assertions.
     */
    private static List<String> descriptions(List<ArtifactBase> artifacts) {
        List<String> descriptions = new ArrayList<String>();
        for (ArtifactBase artifact : artifacts) {
            descriptions.add(artifact == null ? null : artifact.getDescription());
        }
        return descriptions;
    }

    @Test
    public void userGetsOnlyTheArtifactsHeMayRead() throws Exception {
        final List<Uuid> uuids = createServices("one", "two", "three");
        RepositoryAcl acl = BeanFactoryHelper.getBean(RepositoryAcl.class);
        // "one" is readable only through the group grant and "three" through bob's own grant;
        // "two" gets no grant at all.
        acl.grant(uuids.get(0), "sc#developers", Action.READ);
        acl.grant(uuids.get(2), "bob", Action.READ);
        final ArtifactPartSelector selector = new ArtifactPartSelector("description");
        SecurityContextImpl bob = BeanFactoryHelper.getBean(com.hp.systinet.security.adapter.common.SecurityAdapterChain.class)
                .adapt(new SecurityContextImpl("bob"), null);
        // Every proxy call below runs as bob, so the READ grants decide what comes back.
        SecurityContext.doAs(bob, () -> {
            assertEquals(Arrays.asList("one", "three"), descriptions(proxy.getAccessibleArtifacts(uuids, selector)));
            // getArtifactsOrNull keeps a null in the unreadable position, while
            // getAccessibleArtifacts drops it.
            assertEquals(Arrays.asList("one", null, "three"), descriptions(proxy.getArtifactsOrNull(uuids, selector)));
            List<FailInfo> failInfos = proxy.getArtifacts(uuids, selector).getFailInfos();
            assertEquals(1, failInfos.size());
            assertEquals(uuids.get(1), failInfos.get(0).getUuid());
            // An unreadable artifact gets the same message as a missing one.
            assertEquals("The artifact cannot be found or you do not have the rights to read it.", failInfos.get(0).getMessage());
            // Results follow the order of the requested uuids, not creation order.
            List<Uuid> reversed = Arrays.asList(uuids.get(2), uuids.get(1), uuids.get(0));
            assertEquals(Arrays.asList("three", "one"), descriptions(proxy.getAccessibleArtifacts(reversed, selector)));
            assertEquals(Arrays.asList("three", null, "one"), descriptions(proxy.getArtifactsOrNull(reversed, selector)));
            return null;
        });
    }

    @Test
    public void readableArtifactsAreLoadedDirectly() {
        List<Uuid> uuids = createServices("four", "five");
        Uuid unknown = new Uuid();
        uuids.add(0, unknown);
        // The unknown uuid is reported through getNotfoundUuids and is left out of the found
        // artifacts.
        RepositoryProxy.ResultHandler result = proxy.getArtifacts(uuids, ArtifactPartSelector.ALL_PROPERTIES);
        assertEquals(Arrays.asList("four", "five"), descriptions(result.getFoundArtifacts()));
        assertEquals(Arrays.asList(unknown), result.getNotfoundUuids());
        assertEquals(Arrays.asList(null, "four", "five"), descriptions(proxy.getArtifactsOrNull(uuids, ArtifactPartSelector.ALL_PROPERTIES)));
    }
}
