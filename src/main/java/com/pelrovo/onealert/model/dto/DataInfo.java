package com.pelrovo.onealert.model.dto;

/**
 * One row of the dimension-mark tree: its text, depth, id, parent id (-1 at the top), whether it
 * has children and whether they are shown. Rows order by parent, then id.
 */
public class DataInfo implements Comparable<DataInfo> {
    private final String content;
    private int level;
    private final long id;
    private final long parentId;
    private boolean hasChildren;
    private boolean expanded;

    public DataInfo(String content, int level, long id, long parentId, boolean hasChildren, boolean expanded) {
        this.content = content;
        this.level = level;
        this.id = id;
        this.parentId = parentId;
        this.hasChildren = hasChildren;
        this.expanded = expanded;
    }

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int compareTo(DataInfo other) {
        int byParent = Long.compare(parentId, other.parentId);
        return byParent != 0 ? byParent : Long.compare(id, other.id);
    }
}
