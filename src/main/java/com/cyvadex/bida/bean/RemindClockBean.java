/*
 * Flat record of six String values that also implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, so a multi-type list adapter can place it by its view type.
 */
package com.cyvadex.bida.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RemindClockBean implements MultiItemEntity {

    // View type of this entry in the multi-type list
    private int _itemType = 1541;
    private String avatar;
    /**
     * is_send is a String rather than a boolean, so testing it means comparing text.
     */
    private String is_send;
    private String nickname;
    private String subtitle;
    private String uid;
    private String unseries_day;

    public String getAvatar() {
        return avatar;
    }

    public String getIs_send() {
        return is_send;
    }

    /**
     * Returns 1541 for every instance, because _itemType has no setter. This differs from the 1538
     * reported by MyPennyBean entries, so an adapter that receives both kinds can tell them apart
     * by this value.
     */
    @Override
    public int getItemType() {
        return _itemType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUid() {
        return uid;
    }

    public String getUnseries_day() {
        return unseries_day;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnseries_day(String unseries_day) {
        this.unseries_day = unseries_day;
    }
}
