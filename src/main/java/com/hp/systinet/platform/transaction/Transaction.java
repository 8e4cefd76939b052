/*
 * Runs a list of work items as a single commit in three phases. Every member's preProcess runs
 * first, and members added during that phase are processed too. The list is then topologically
 * sorted by the isBefore relation, and each member is executed in that order. Afterwards every
 * member's reset decides whether it leaves the list, receiving null or the failure cause. Artifact
 * members expose the artifacts they hold, so AddRelation can edit an artifact already queued for
 * writing, or load one and queue an UpdateArtifact for it.
 */
package com.hp.systinet.platform.transaction;

import com.hp.systinet.platform.util.TopologySorter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.structures.ArtifactData;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * non reusable simple transaction warper client adds members to itself which can override preProcess which is
 * executed before any member executes (argument of preProcess is transaction itself) so everything can be setup
 * summary this guarantees that all preProcess exectute runs before whole transaction commits
 * after preprocess phase members should be topological sorted
 */
public class Transaction {

   private static final Log log = LogFactory.getLog(Transaction.class);

   /**
    * Appends at the end; may be called from a member's preProcess while internalCommit is running.
    */
   public void add(TransactionMember member) {
      members.add(member);
   }

   /**
    * Replaced by a new sorted list in sortMembers, so earlier getMembers views keep the old list.
    */
   private List<TransactionMember> members = new LinkedList<TransactionMember>();

   /**
    * t stays null on success, so reset receives null on commit and the exception on failure.
    * Members whose reset returns true are removed; the others remain for a later commit.
    */
   public void commit() throws TransactionException {
      Throwable t = null;
      try {
         internalCommit();
      } catch (TransactionException e) {
         t = e;
         throw e;
      } catch (RuntimeException e) {
         t = e;
         throw e;
      } finally {
         for (Iterator<TransactionMember> it = members.iterator(); it.hasNext();) {
            TransactionMember m = it.next();
            if (m.reset(t)) {
               it.remove();
            }
         }

      }
   }

   @Transactional
   public void internalCommit() throws TransactionException {
      // Size is re-read on every pass, so members added during preProcess, such as an
      // UpdateArtifact queued by AddRelation, are also preprocessed. The sort runs only after this
      // loop, so those added members are included in the ordering.
      for (int i = 0; i < members.size(); i++) {
         TransactionMember member = members.get(i);
         member.preProcess(this);
      }
      sortMembers();
      for (TransactionMember member : members) {
         member.execute();
      }
   }

   /**
    * A cycle in isBefore aborts the commit before any member executes, wrapped in
    * RuntimeException.
    */
   private void sortMembers() {
      Map<TransactionMember, List<TransactionMember>> edges = getRelations(members);
      try {
         members = TopologySorter.topologicalSort(members, edges);
      } catch (TopologySorter.CycleException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Checks every ordered pair, giving an edge from source to target when source.isBefore(target);
    * members with no outgoing edge get no map entry.
    */
   private Map<TransactionMember, List<TransactionMember>> getRelations(List<TransactionMember> tms) {
      Map<TransactionMember, List<TransactionMember>> map = new HashMap<TransactionMember, List<TransactionMember>>();
      for (TransactionMember source : tms) {
         List<TransactionMember> rels = new ArrayList<TransactionMember>();
         for (TransactionMember target : tms) {
            if (source.isBefore(target)) {
               rels.add(target);
            }
         }
         if (!rels.isEmpty()) {
            map.put(source, rels);
         }
      }
      return map;
   }

   /**
    * Drops all members without calling reset on them.
    */
   public void rollback() {
      members.clear();
   }

   public boolean isInTransaction(Uuid uuid) {
      for (TransactionMember member : members) {
         if (member instanceof ArtifactTransactionMember) {
            if (((ArtifactTransactionMember) member).getArtifact(uuid) != null)
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Defaults: no preprocessing, no ordering constraints, and removal after every commit attempt
    * unless a subclass calls setRollbackRemove(false).
    */
   public static abstract class AbstractTransactionMemeber implements TransactionMember {
      public void preProcess(Transaction transaction) throws TransactionException {
      }

      public boolean isBefore(TransactionMember other) {
         return false;
      }

      private boolean rollbackRemove = true;

      protected void setRollbackRemove(boolean rollbackRemove) {
         this.rollbackRemove = rollbackRemove;
      }

      /**
       * The error is ignored; the result depends only on the flag.
       */
      public boolean reset(Throwable err) {
         return rollbackRemove;
      }
   }

   public static abstract class AbstractArtifactTransactionMemeber extends AbstractTransactionMemeber implements Transaction.ArtifactTransactionMember {
      /**
       * A create must run before any other artifact member whose artifacts point at the created
       * ones. For example, with CreateArtifact A and UpdateArtifact B holding a relation whose
       * target is A's uuid, A.isBefore(B) is true. Comparing with itself returns false, so no self
       * edge forms a cycle.
       */
      public boolean isBefore(TransactionMember other) {
         if (other == this) {
            return false;
         }
         if (other instanceof ArtifactTransactionMember) {
            ArtifactTransactionMember atmOther = (ArtifactTransactionMember) other;
            return this.isCreate() && atmOther.hasRelationTo(this.getArtifacts());
         }
         return false;
      }

      /**
       * Collects the other side's uuids once, then returns true on the first relation of any own
       * artifact that targets one of them.
       */
      public boolean hasRelationTo(List<ArtifactBase> otherArtifacts) {
         Set<Uuid> uuids = new HashSet<Uuid>();
         for (ArtifactBase otherArtifact : otherArtifacts) {
            uuids.add(otherArtifact.get_uuid());
         }
         for (ArtifactBase artifact : getArtifacts()) {
            List<Relation> relations = artifact.getRelations();
            for (Relation rel : relations) {


               if (uuids.contains(rel.getTargetId())) {
                  return true;
               }
            }
         }
         return false;
      }
   }

   public static class CreateArtifact extends AbstractArtifactTransactionMemeber {

      private ArtifactBase artifact;
      private ArtifactData artifactData;
      private String domainId;

      public CreateArtifact(ArtifactBase artifact, ArtifactData artifactData) {
         this.artifact = artifact;
         this.artifactData = artifactData;
      }

      /**
       * The two-argument constructor leaves domainId null, and that null is passed to
       * createArtifact.
       */
      public CreateArtifact(ArtifactBase artifact, ArtifactData artifactData, String domainId) {
         this.artifact = artifact;
         this.domainId = domainId;
         this.artifactData = artifactData;
      }

      public void execute() throws TransactionException {
         // The repository is looked up from the bean factory at execute time, not at construction.
         RepositoryService repositoryService = (RepositoryService) BeanFactoryHelper.getBean(RepositoryService.class);
         repositoryService.createArtifact(artifact, artifactData, domainId);
      }


      /**
       * Returns null for any other uuid, so getModifiedArtifact keeps searching.
       */
      public ArtifactBase getArtifact(Uuid uuid) {
         return artifact.get_uuid().equals(uuid) ? artifact : null;
      }

      public boolean isCreate() {
         return true;
      }

      public List<ArtifactBase> getArtifacts() {
         return Arrays.asList(artifact);
      }
   }

   public static class UpdateArtifact extends AbstractArtifactTransactionMemeber {
      private ArtifactBase artifact;
      private ArtifactData artifactData;

      public UpdateArtifact(ArtifactBase artifact, ArtifactData artifactData) {
         this.artifact = artifact;
         this.artifactData = artifactData;
      }

      public void execute() throws TransactionException {
         RepositoryService repositoryService = (RepositoryService) BeanFactoryHelper.getBean(RepositoryService.class);
         UpdateCommand updateCommand = new UpdateCommand(artifact);
         // UpdateArtifact instances queued by AddRelation pass null here, so only the artifact
         // itself is set on the command.
         if (artifactData != null) {
            updateCommand.setArtifactData(artifactData);
         }
         repositoryService.updateArtifact(updateCommand);

      }


      public ArtifactBase getArtifact(Uuid uuid) {
         return artifact.get_uuid().equals(uuid) ? artifact : null;
      }

      public boolean isCreate() {
         return false;
      }

      public List<ArtifactBase> getArtifacts() {
         return Arrays.asList(artifact);
      }
   }

   /**
    * Does all its work in preProcess by changing the source artifact object. Its execute does
    * nothing, so the change is persisted by the member that writes that artifact.
    */
   public static class AddRelation extends AbstractTransactionMemeber {

      public AddRelation(ArtifactBase sourceArtifact, Uuid target, String relationSdmName) {
         this(sourceArtifact.get_uuid(), target, relationSdmName, null);
      }

      public AddRelation(ArtifactBase sourceArtifact, Uuid target, String relationSdmName, String useType) {
         this(sourceArtifact.get_uuid(), target, relationSdmName, useType);
      }

      public AddRelation(Uuid source, Uuid target, String relationSdmName, String useType) {
         this.source = source;
         this.target = target;
         this.relationSdmName = relationSdmName;
         this.useType = useType;
      }

      private Uuid source;
      private Uuid target;
      private String relationSdmName;
      private String useType;

      public void execute() throws TransactionException {

      }

      /**
       * For a multi-valued property, adds a DocumentRelationship to target unless an equal one
       * exists, then writes the list back. For a single-valued property, it replaces the value,
       * building a relation object only when a use type is given.
       */
      public void preProcess(Transaction transaction) throws TransactionException {
         super.preProcess(transaction);
         ArtifactBase artifact = getArtifact(transaction);
         PropertyDescriptor rDesc = artifact.getArtifactDescriptor().getPropertyDescriptor(relationSdmName);
         boolean multiple = rDesc.getPropertyCardinality().isMultiple();
         if (multiple) {
            List<Relation> relations = artifact.getMultiRelationProperty(relationSdmName);
            DocumentRelationship rel = new DocumentRelationship(target);
            if (useType != null) {
               rel.setUseType(useType);
            }
            // Adding the same target with the same name and use type twice leaves one entry; a
            // different use type adds a second.
            if (!contains(relations, rel)) {
               relations.add(rel);
            }
            artifact.setMultipleProperty(relationSdmName, relations);
         } else {
            if (useType == null) {
               artifact.setRelationProperty(relationSdmName, target);
            } else {
               Relation newRelation = new DocumentRelationship(target);
               newRelation.setUseType(useType);
               artifact.setProperty(relationSdmName, (PropertyValue) newRelation);
            }
         }
      }

      private boolean contains(List<Relation> relations, DocumentRelationship rel) {
         for (Relation relation : relations) {
            if (equals(rel, relation)) {
               return true;
            }
         }
         return false;
      }

      /**
       * ObjectUtils.equals treats two nulls as equal, so relations without a use type match each
       * other.
       */
      private boolean equals(Relation one, Relation other) {
         return ObjectUtils.equals(one.getTargetId(), other.getTargetId()) && ObjectUtils.equals(one.getName(), other.getName()) && ObjectUtils.equals(one.getUseType(), other.getUseType());
      }


      /**
       * Prefers the artifact held by an already queued member, so the edit lands on the object
       * that member will write. Otherwise it loads all properties and queues an UpdateArtifact to
       * persist the change. A missing artifact or a repository failure becomes a
       * TransactionException keyed cannotAddRelationNoArtifact.
       */
      private ArtifactBase getArtifact(Transaction transaction) throws TransactionException {
         ArtifactBase artifact = transaction.getModifiedArtifact(source);
         if (artifact == null) {
            RepositoryService repositoryService = (RepositoryService) BeanFactoryHelper.getBean(RepositoryService.class);
            try {
               artifact = repositoryService.getArtifact(source, ArtifactPartSelector.ALL_PROPERTIES);
               if (artifact == null) {
                  throw new TransactionException(new TransactionL10n("cannotAddRelationNoArtifact", source));
               }
               transaction.add(new UpdateArtifact(artifact, null));
            }
            catch (RepositoryException e) {
               throw new TransactionException(new TransactionL10n("cannotAddRelationNoArtifact", source), e);
            }
         }
         return artifact;
      }
   }

   public interface TransactionMember {
      void execute() throws TransactionException;

      void preProcess(Transaction transaction) throws TransactionException;

      boolean isBefore(TransactionMember other);

      /**
       * @param err null in case of commit otherwise cause of rollback
       */
      public boolean reset(Throwable err);
   }

   public interface ArtifactTransactionMember extends TransactionMember {

      List<ArtifactBase> getArtifacts();

      ArtifactBase getArtifact(Uuid uuid);

      /**
       * Only consulted by isBefore to put creates ahead of members that relate to them.
       */
      boolean isCreate();

      boolean hasRelationTo(List<ArtifactBase> otherArtifacts);
   }

   /**
    * Returns the first queued artifact member's copy in list order, or null when no member holds
    * that uuid.
    */
   public ArtifactBase getModifiedArtifact(Uuid uuid) {
      for (TransactionMember member : members) {
         if (member instanceof ArtifactTransactionMember) {
            ArtifactTransactionMember artifactMember = (ArtifactTransactionMember) member;
            ArtifactBase artifact = artifactMember.getArtifact(uuid);
            if (artifact != null) {
               return artifact;
            }
         }
      }
      return null;
   }

   /**
    * Read-only view of the current list; after a commit sorts the members, an existing view still
    * wraps the earlier list.
    */
   public List<TransactionMember> getMembers() {
      return Collections.unmodifiableList(members);
   }
}
