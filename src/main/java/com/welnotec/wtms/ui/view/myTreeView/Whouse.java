package com.welnotec.wtms.ui.view.myTreeView;

import com.welnotec.wtms.model.entity.BatchNumberStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the warehouse/location tree: a warehouse or location with the id of its parent.
 * The links to parent and children and the depth are set by {@link NodeHelper#sortNodesW}.
 */
public class Whouse {

    private String id;
    private String pId;
    private String name;
    // Non-zero marks a location the server singles out for this query; it is shown highlighted.
    private int selectState;
    private List<BatchNumberStruct> batchNumberStructList;

    private Whouse parent;
    private List<Whouse> children = new ArrayList<>();
    private int level;
    private boolean expand = true;

    public Whouse(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public List<BatchNumberStruct> getBatchNumberStructList() {
        return batchNumberStructList;
    }

    public void setBatchNumberStructList(List<BatchNumberStruct> batchNumberStructList) {
        this.batchNumberStructList = batchNumberStructList;
    }

    public Whouse getParent() {
        return parent;
    }

    void setParent(Whouse parent) {
        this.parent = parent;
    }

    public List<Whouse> getChildren() {
        return children;
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Shown only when every node above it is expanded.
     */
    public boolean isVisible() {
        for (Whouse p = parent; p != null; p = p.parent) {
            if (!p.expand) {
                return false;
            }
        }
        return true;
    }
}
