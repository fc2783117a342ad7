package com.welnotec.wtms.ui.view.myTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the tree from the flat list of nodes.
 */
public class NodeHelper {

    /**
     * Links every node to the node whose id is its pId (the first one with that id), and returns
     * all nodes in display order: each node followed by its subtree, children in the order given.
     * A node whose parent is not in the list is a root. Nodes caught in a parent cycle become
     * roots too, so every node is returned exactly once.
     */
    public static List<Whouse> sortNodesW(List<Whouse> nodes) {
        Map<String, Whouse> byId = new HashMap<>();
        for (Whouse node : nodes) {
            node.setParent(null);
            node.getChildren().clear();
            if (node.getId() != null && !byId.containsKey(node.getId())) {
                byId.put(node.getId(), node);
            }
        }
        List<Whouse> roots = new ArrayList<>();
        for (Whouse node : nodes) {
            Whouse parent = node.getpId() == null ? null : byId.get(node.getpId());
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            } else {
                roots.add(node);
            }
        }

        List<Whouse> result = new ArrayList<>();
        Set<Whouse> visited = new HashSet<>();
        for (Whouse root : roots) {
            addSubtree(root, 0, result, visited);
        }
        for (Whouse node : nodes) {
            if (!visited.contains(node)) {
                Whouse parent = node.getParent();
                parent.getChildren().remove(node);
                node.setParent(null);
                addSubtree(node, 0, result, visited);
            }
        }
        return result;
    }

    private static void addSubtree(Whouse node, int level, List<Whouse> result, Set<Whouse> visited) {
        if (!visited.add(node)) {
            return;
        }
        node.setLevel(level);
        result.add(node);
        for (Whouse child : node.getChildren()) {
            addSubtree(child, level + 1, result, visited);
        }
    }
}
