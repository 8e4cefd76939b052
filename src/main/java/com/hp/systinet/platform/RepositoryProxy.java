package com.hp.systinet.platform;

import com.hp.systinet.platform.sccore.ScCoreL10n;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Proxy for repository service methods.
 * It does some additional repository calls to check proper security rights.
 */
public class RepositoryProxy {

    private RepositoryService repository;

    /**
     * Returns artifacts with requested parts. Excludes uuids for which user has not enough security rights.
     *
     * @param uuids artifact uuids
     * @param selector artifact selector
     * @return artifacts with requested parts
     */
    public List<ArtifactBase> getAccessibleArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        return getArtifacts(uuids, selector).getFoundArtifacts();
    }

    /**
     * Tries to load artifacts wit requested parts. If all uuid listed in <code>uuids</code>
     * argument are found then list of <code>ArtifactBase</code> is returned with the same size
     * as <code>uuids</code> list.
     * <p/>
     * If there is user doesn't have access to some artifacts they are filtered out from <code>uuids</code> list
     * and <code>null</code> objects are added to the returned list to fill the corresponding position, e.g.:
     * </p>
     * lets say <code>uuids</code> list contains uudis <code>u1, u2, u3</code> and <code>u2</code> is filtered out
     * then returned list is <code>a1, null, a3</code>
     *
     * @param uuids artifact uuids
     * @param selector artifact selector
     * @return artifacts with requested parts, with null at the positions of uuids that cannot be loaded
     */
    public List<ArtifactBase> getArtifactsOrNull(List<Uuid> uuids, ArtifactPartSelector selector) {
        ResultHandler h = getArtifacts(uuids, selector);
        if (h.getFoundArtifacts().size() == uuids.size()){
            return h.getFoundArtifacts();
        } else {
            List<ArtifactBase> result = new ArrayList<ArtifactBase>(uuids.size());
            int index = 0;
            for (ArtifactBase a : h.getFoundArtifacts()) {
                Uuid match = uuids.get(index);
                while (!a.get_uuid().equals(match)) {
                    result.add(null);
                    index++;
                    match = uuids.get(index);
                }
                result.add(a);
                index++;
            }
            while(result.size() < uuids.size()){
                result.add(null);
            }
            return result;
        }
    }

    /**
     * Fetches artifacts with requested parts. If the user lacks rights to some of the artifacts,
     * the accessible ones are looked up with a find command.
     * 
     * @param uuids list of artifact uuids
     * @param selector artifact selector
     * @return found artifacts together with found and not found uuids
     */
    public ResultHandler getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        ResultHandler rh = new ResultHandler();
        // 0. check for uuids list
        if (uuids.size() > 0) {
            try {
                // 1. first try to fetch artifacts with desired selector
                List<ArtifactBase> artifacts = repository.getArtifacts(uuids, selector);
                // 2. if artifacts found
                if (artifacts != null) {
                    rh.setNotfoundUuids(new ArrayList<Uuid>(uuids));
                    for (ArtifactBase a : artifacts) {
                        // 3. it's possible that some artifacts are not found
                        if (a != null) {
                            rh.getNotfoundUuids().remove(a.get_uuid());
                            rh.getFoundArtifacts().add(a);
                            rh.getFoundUuids().add(a.get_uuid());
                        }
                    }
                }
            } catch(AccessControlException ace) {
                // if there is insufficient rights to some artifact then filter out using find command.
                // 4. if something fail we would use find command as a fallback.
                // 5. use find command (applied ACLs) to reduce set of accessible uuid
                
                //the user can't see some artifact and it was filtered out
                rh = findArtifacts(uuids, selector, "artifactBase");
            }
        }
        return rh;
    }

    /**
     * Searches for artifacts with particular uudis and returns only that are accessible by user
     * @param uuids list of uuids
     * @return list of accessible artifacts
     */
    public ResultHandler findArtifacts(List<Uuid> uuids, ArtifactPartSelector selector, String sdmName){
        ResultHandler rh = new ResultHandler();
        ArtifactFilter af = null;
        boolean firstIteration = true;
        for(Uuid uuid : uuids){
            if (firstIteration){
                af = new PropertyFilter("_uuid", uuid);
                firstIteration = false;
            } else {
                af = new PropertyFilter("_uuid", uuid).combineOr(af);    
            }
        }

        // ACLs applied
        List<ArtifactBase> arts = repository.findArtifacts(new FindCommand(sdmName, af, ArtifactPartSelector.NO_PROPERTIES));
        List<Uuid> found = new ArrayList<Uuid>();
        for (ArtifactBase a : arts) {
            found.add(a.get_uuid());
        }
        List<Uuid> ordered = new ArrayList<Uuid>(uuids);
        ordered.retainAll(found);
        found = ordered;
        rh.setFoundArtifacts(repository.getArtifacts(found, selector));
        rh.setFoundUuids(found);
        List<Uuid> notfound = new ArrayList<Uuid>(uuids);
        notfound.removeAll(found);
        rh.setNotfoundUuids(notfound);
        return rh;
    }

    public RepositoryService getRepository() {
        return repository;
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }

    public static class ResultHandler {
        private List<Uuid> notfoundUuids;
        private List<Uuid> foundUuids;
        private List<ArtifactBase> foundArtifacts;

        public List<Uuid> getNotfoundUuids() {
            if (notfoundUuids == null) {
                notfoundUuids = new LinkedList<Uuid>();
            }
            return notfoundUuids;
        }

        public void setNotfoundUuids(List<Uuid> notfoundUuids) {
            this.notfoundUuids = notfoundUuids;
        }

        public List<Uuid> getFoundUuids() {
            if (foundUuids == null) {
                foundUuids = new LinkedList<Uuid>();
            }
            return foundUuids;
        }

        public void setFoundUuids(List<Uuid> foundUuids) {
            this.foundUuids = foundUuids;
        }

        public List<ArtifactBase> getFoundArtifacts() {
            if (foundArtifacts == null) {
                foundArtifacts = new LinkedList<ArtifactBase>();
            }
            return foundArtifacts;
        }

        public void setFoundArtifacts(List<ArtifactBase> foundArtifacts) {
            this.foundArtifacts = foundArtifacts;
        }

        public List<FailInfo> getFailInfos(){
            List<FailInfo> l = new ArrayList<FailInfo>();
            String mes = (new ScCoreL10n("cannotFindArtifact")).getString();
            for (Uuid u : getNotfoundUuids()){
                l.add(new FailInfo(u, null, null, mes));
            }
            return l;
        }

    }
}
