package com.cyvadex.bida.view.contact.index.bean.base;

/**
 * An entry of an indexed list. Its index tag is the group it is listed under: IndexBar derives it
 * from the first letter of getTarget() when isNeedToPinyin(), otherwise it stays as set.
 */
public abstract class IndexEntity {
    /**
     * null until a tag is set.
     */
    private String indexTag;

    /**
     * Whether IndexBar derives the index tag from getTarget().
     */
    public abstract boolean isNeedToPinyin();

    /**
     * Whether the list shows a group header (ContactDecoration) for this entry.
     */
    public abstract boolean isShowSuspension();

    /**
     * The text the index tag is derived from.
     */
    public abstract String getTarget();

    /**
     * This sets the value getIndexTag returns; no other field is involved.
     */
    public void setSuspensionTag(String tag) {
        this.indexTag = tag;
    }

    public String getIndexTag() {
        return indexTag;
    }
}
