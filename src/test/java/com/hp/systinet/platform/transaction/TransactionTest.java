/*
 * Tests Transaction, which queues create and relation operations and runs them on commit.
 * Relations between the artifacts being created decide their creation order through
 * TopologySorter, and a cycle among them fails the commit. newArtifact gives each artifact a uuid
 * up front, so relations can name artifacts that are not yet stored. After a commit, whether it
 * succeeds or fails, the member list is empty.
 */
package com.hp.systinet.platform.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.platform.util.TopologySorter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.List;

import org.junit.Test;

public class TransactionTest {

    private final RepositoryService repository = BeanFactoryHelper.getBean(RepositoryService.class);

    /**
     * Sets the uuid before storing, so relations can point at the artifact before the repository
     * has it.
     */
    private ArtifactBase newArtifact(String sdmName) {
        ArtifactBase artifact = repository.newArtifact(sdmName);
        artifact.set_uuid(new Uuid());
        return artifact;
    }

    @Test
    public void commitCreatesArtifactsInDependencyOrderWithTheirRelations() throws Exception {
        ArtifactBase service = newArtifact("businessServiceArtifact");
        ArtifactBase person = newArtifact("personArtifact");
        final Transaction transaction = new Transaction();
        // The service is queued before the person it relates to, so the commit has to reorder the
        // creates.
        transaction.add(new Transaction.CreateArtifact(service, null));
        transaction.add(new Transaction.CreateArtifact(person, null));
        transaction.add(new Transaction.AddRelation(service, person.get_uuid(), "providedBy"));
        // The identical relation is queued twice but is expected to be stored once.
        transaction.add(new Transaction.AddRelation(service, person.get_uuid(), "providedBy"));
        // The four-argument form also sets the relation's use type, which is checked after commit.
        transaction.add(new Transaction.AddRelation(service, person.get_uuid(), "primaryContact", "owner"));
        // Queued artifacts are tracked by uuid before commit, and the modified artifact returned
        // is the queued instance itself.
        assertTrue(transaction.isInTransaction(person.get_uuid()));
        assertSame(service, transaction.getModifiedArtifact(service.get_uuid()));

        // The commit runs as the given user, who becomes owner of every created artifact.
        SecurityContext.doAs(new SecurityContextImpl("alice"), () -> {
            transaction.commit();
            return null;
        });

        // A successful commit empties the member list.
        assertTrue(transaction.getMembers().isEmpty());
        ArtifactBase stored = repository.getArtifact(service.get_uuid());
        assertEquals("alice", stored.get_owner());
        List<Relation> providers = stored.getMultiRelationProperty("providedBy");
        assertEquals(1, providers.size());
        assertEquals(person.get_uuid(), providers.get(0).getTargetId());
        Relation contact = (Relation) stored.getProperty("primaryContact");
        assertEquals(person.get_uuid(), contact.getTargetId());
        assertEquals("owner", contact.getUseType());
    }

    @Test
    public void relationFromStoredArtifactIsAddedByAnUpdate() throws Exception {
        ArtifactBase service = newArtifact("businessServiceArtifact");
        ArtifactBase person = newArtifact("personArtifact");
        repository.createArtifact(service, null, null);
        repository.createArtifact(person, null, null);
        Transaction transaction = new Transaction();
        // Here the source is given by uuid and is already in the repository rather than queued for
        // creation; the commit adds the relation to the stored artifact.
        transaction.add(new Transaction.AddRelation(service.get_uuid(), person.get_uuid(), "primaryContact", null));
        transaction.commit();
        assertEquals(person.get_uuid(), ((Relation) repository.getArtifact(service.get_uuid()).getProperty("primaryContact")).getTargetId());
    }

    @Test
    public void relationFromUnknownArtifactFails() {
        Uuid unknown = new Uuid();
        Transaction transaction = new Transaction();
        // The source uuid is known neither to the transaction nor to the repository, so commit
        // fails with a TransactionException that names that uuid.
        transaction.add(new Transaction.AddRelation(unknown, new Uuid(), "providedBy", null));
        try {
            transaction.commit();
            fail();
        } catch (TransactionException e) {
            assertEquals("Cannot add the relation: there is no artifact " + unknown + ".", e.getMessage());
        }
    }

    @Test
    public void createsThatRelateToEachOtherFailWithTheCycle() throws Exception {
        ArtifactBase one = newArtifact("businessServiceArtifact");
        ArtifactBase two = newArtifact("businessServiceArtifact");
        Transaction transaction = new Transaction();
        transaction.add(new Transaction.CreateArtifact(one, null));
        transaction.add(new Transaction.CreateArtifact(two, null));
        // Each artifact relates to the other, so no creation order exists.
        transaction.add(new Transaction.AddRelation(one, two.get_uuid(), "providedBy"));
        transaction.add(new Transaction.AddRelation(two, one.get_uuid(), "providedBy"));
        try {
            transaction.commit();
            fail();
        } catch (RuntimeException e) {
            // The CycleException arrives wrapped as the cause of a runtime exception, not thrown
            // directly.
            assertTrue(e.getCause() instanceof TopologySorter.CycleException);
        }
        // A failed commit still empties the members, and neither artifact was created.
        assertTrue(transaction.getMembers().isEmpty());
        assertEquals(null, repository.getArtifact(one.get_uuid()));
    }

    @Test
    public void rollbackClearsTheMembers() {
        ArtifactBase service = newArtifact("businessServiceArtifact");
        Transaction transaction = new Transaction();
        transaction.add(new Transaction.CreateArtifact(service, null));
        // Rollback drops the queued operations, so lookups by uuid no longer find the artifact.
        transaction.rollback();
        assertFalse(transaction.isInTransaction(service.get_uuid()));
        assertEquals(null, transaction.getModifiedArtifact(service.get_uuid()));
    }
}
