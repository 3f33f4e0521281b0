// Stand-in for the multi-level tree library's TreeNode (com.wcs.scu.multileveltreelibrary, not
// served; Kotlin callers also name it Node): one entry of a tree built by TreeBuilder, holding
// its id, its parent's id, a name, the app's bean and its level, plus the links, expanded and
// checked state the lists show.
package com.wcs.scu.multileveltreelibrary;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T, B> {
    private T id;
    private T pId;
    private String name;
    private B bean;
    // The bean again, as the Java callers read it.
    public B data;
    private int level;
    private TreeNode<T, B> parent;
    private List<TreeNode<T, B>> children = new ArrayList<>();
    private boolean expand;
    private boolean checked;

    public TreeNode(T id, T pId, String name, B bean, int level) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.bean = bean;
        this.data = bean;
        this.level = level;
    }

    public TreeNode(T id, T pId, String name, B bean, int level, boolean checked) {
        this(id, pId, name, bean, level);
        this.checked = checked;
    }

    public T getKey() {
        return id;
    }

    public T getId() {
        return id;
    }

    public T getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /** The name shown as the entry's title. */
    public String getTitle() {
        return name;
    }

    public B getBean() {
        return bean;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TreeNode<T, B> getParent() {
        return parent;
    }

    public void setParent(TreeNode<T, B> parent) {
        this.parent = parent;
    }

    public List<TreeNode<T, B>> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode<T, B>> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The dictionary's own top entry (no parent id, or "0"), which lists never draw; an entry whose parent was not given is a top row, not the root. */
    public boolean isRoot() {
        return parent == null && (pId == null || "0".equals(String.valueOf(pId)) || String.valueOf(pId).isEmpty());
    }

    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    public boolean isParent() {
        return !isLeaf();
    }

    public boolean isExpanded() {
        return expand;
    }

    public void setExpanded(boolean expand) {
        this.expand = expand;
    }
    // The short accessors some callers use, the same values as the getters above.
    public T id() {
        return id;
    }

    public T pId() {
        return pId;
    }

    public String name() {
        return name;
    }

    public B bean() {
        return bean;
    }

    public int level() {
        return level;
    }

    public List<TreeNode<T, B>> children() {
        return children;
    }
}
