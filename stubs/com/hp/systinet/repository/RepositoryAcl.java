// Stand-in for the host's ACL service: the actions granted on each artifact, and those of the current context
// (the owner and the admin have every action).
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.acl.PrincipalWithActions;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.role.Principal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RepositoryAcl {

    private final Map<Uuid, Map<String, Set<Action>>> acls = new HashMap<Uuid, Map<String, Set<Action>>>();

    @Autowired
    private RepositoryService repositoryService;

    /** Grants actions on an artifact to a principal, by encoded id. */
    public synchronized void grant(Uuid artifactId, String principal, Action... actions) {
        acls.computeIfAbsent(artifactId, uuid -> new LinkedHashMap<String, Set<Action>>())
                .computeIfAbsent(principal, p -> EnumSet.noneOf(Action.class)).addAll(List.of(actions));
    }

    public synchronized List<PrincipalWithActions> getAcl(Uuid artifactId) {
        List<PrincipalWithActions> acl = new ArrayList<PrincipalWithActions>();
        for (Map.Entry<String, Set<Action>> entry : acls.getOrDefault(artifactId, Map.of()).entrySet()) {
            acl.add(new PrincipalWithActions(entry.getKey(), EnumSet.copyOf(entry.getValue())));
        }
        return acl;
    }

    public Collection<Action> getEffectiveActions(Uuid artifactId) {
        SecurityContext context = SecurityContext.current();
        if (context.isAdmin() || context.getName() != null && context.getName().equals(repositoryService.getOwner(artifactId))) {
            return EnumSet.allOf(Action.class);
        }
        Set<String> principals = new HashSet<String>(context.getGroups());
        principals.add(context.getName());
        for (String role : context.getRoles().getOrDefault(repositoryService.getDomainId(artifactId), Set.of())) {
            principals.add(new Principal(PrincipalCategory.ROLE, role).getEncodedId());
        }
        Set<Action> actions = EnumSet.noneOf(Action.class);
        for (PrincipalWithActions entry : getAcl(artifactId)) {
            if (principals.contains(entry.getPrincipal())) {
                actions.addAll(entry.getActions());
            }
        }
        return actions;
    }
}
