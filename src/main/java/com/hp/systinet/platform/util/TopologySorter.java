package com.hp.systinet.platform.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topological sort of a list by edges that say which nodes must come before which others.
 */
public class TopologySorter {

    /**
     * Orders the nodes so that each key of <code>edges</code> comes before every node of its edge list;
     * nodes without such a constraint keep their order.
     *
     * @param nodes nodes to sort
     * @param edges for a node, the nodes that must come after it
     * @return sorted nodes
     * @throws CycleException if the edges form a cycle
     */
    public static <T> List<T> topologicalSort(List<T> nodes, Map<T, List<T>> edges) throws CycleException {
        List<T> sorted = new ArrayList<T>(nodes.size());
        Set<T> visiting = new HashSet<T>();
        Set<T> visited = new HashSet<T>();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            visit(nodes.get(i), edges, visiting, visited, sorted);
        }
        Collections.reverse(sorted);
        return sorted;
    }

    private static <T> void visit(T node, Map<T, List<T>> edges, Set<T> visiting, Set<T> visited, List<T> sorted)
            throws CycleException {
        if (visited.contains(node)) {
            return;
        }
        if (!visiting.add(node)) {
            throw new CycleException("Cycle through " + node);
        }
        List<T> after = edges.get(node);
        if (after != null) {
            for (int i = after.size() - 1; i >= 0; i--) {
                visit(after.get(i), edges, visiting, visited, sorted);
            }
        }
        visiting.remove(node);
        visited.add(node);
        sorted.add(node);
    }

    /**
     * Thrown when no order exists.
     */
    public static class CycleException extends Exception {
        private static final long serialVersionUID = 1L;

        public CycleException(String message) {
            super(message);
        }
    }
}
