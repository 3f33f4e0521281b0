// Stand-in for the multi-level tree library's TreeBuilder (com.wcs.scu.multileveltreelibrary, not
// served): links the given roots and the other nodes into a tree by parent id and answers the
// nodes of each depth under the key "levelIndex" + depth ("levelIndex0" holds the roots).
package com.wcs.scu.multileveltreelibrary;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeBuilder {

    public static final String LEVEL_KEY = "levelIndex";

    private TreeBuilder() {
    }

    /**
     * roots are the top entries; nodes are hung under the entry whose id is their parent id.
     * A node whose parent is not among them is a root too.
     */
    public static <T, B> Map<String, List<TreeNode<T, B>>> build(Context context, List<TreeNode<T, B>> roots,
                                                             List<TreeNode<T, B>> nodes) {
        List<TreeNode<T, B>> all = new ArrayList<>();
        if (roots != null) {
            all.addAll(roots);
        }
        if (nodes != null) {
            all.addAll(nodes);
        }
        Map<T, TreeNode<T, B>> byId = new HashMap<>();
        for (TreeNode<T, B> node : all) {
            node.setParent(null);
            node.setChildren(new ArrayList<>());
            byId.put(node.getId(), node);
        }
        List<TreeNode<T, B>> top = new ArrayList<>();
        if (roots != null) {
            top.addAll(roots);
        }
        if (nodes != null) {
            for (TreeNode<T, B> node : nodes) {
                TreeNode<T, B> parent = byId.get(node.getpId());
                if (parent != null && parent != node) {
                    node.setParent(parent);
                    parent.getChildren().add(node);
                } else {
                    top.add(node);
                }
            }
        }
        Map<String, List<TreeNode<T, B>>> levels = new LinkedHashMap<>();
        List<TreeNode<T, B>> current = top;
        int depth = 0;
        while (!current.isEmpty()) {
            levels.put(LEVEL_KEY + depth, current);
            List<TreeNode<T, B>> next = new ArrayList<>();
            for (TreeNode<T, B> node : current) {
                next.addAll(node.getChildren());
            }
            current = next;
            depth++;
        }
        if (levels.isEmpty()) {
            levels.put(LEVEL_KEY + 0, top);
        }
        return levels;
    }

    public static <T, B> Map<String, List<TreeNode<T, B>>> buildTree(Context context, List<TreeNode<T, B>> roots,
                                                                 List<TreeNode<T, B>> nodes) {
        return build(context, roots, nodes);
    }

    public static <T, B> Map<String, List<TreeNode<T, B>>> buildLevelNodeMap(Context context, List<TreeNode<T, B>> roots,
                                                                         List<TreeNode<T, B>> nodes) {
        return build(context, roots, nodes);
    }

    public static <T, B> Map<String, List<TreeNode<T, B>>> buildLevelMap(Context context, List<TreeNode<T, B>> roots,
                                                                     List<TreeNode<T, B>> nodes) {
        return build(context, roots, nodes);
    }
}
