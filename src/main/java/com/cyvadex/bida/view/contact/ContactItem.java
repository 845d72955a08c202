/*
 * Holds one contact row for the indexed list, filled from a group member by bindMember. Leaders
 * skip pinyin conversion and suspension headers, and are tagged "☆". getTarget supplies the text
 * used for indexing: the nickname when present, otherwise the user id.
 */
package com.cyvadex.bida.view.contact;

import android.text.TextUtils;

import com.cyvadex.bida.bean.ContractGroupMemberBean;

public class ContactItem extends com.cyvadex.bida.view.contact.index.bean.base.IndexEntity {
    /**
     * The string fields start as "", so their getters return null only if a setter stored null.
     */
    private String userId = "";
    private String contractId = "";
    private String nickname = "";
    private String avatar = "";
    private String subtitle = "";
    private boolean leader;
    private boolean selected;

    @Override
    public boolean isNeedToPinyin() {
        // Only non-leaders have their target converted to pinyin.
        return !leader;
    }

    @Override
    public boolean isShowSuspension() {
        return !leader;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns this so that bindMember can chain it with setContractId.
     */
    public ContactItem setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getTarget() {
        // A null or empty nickname falls back to userId.
        if (!TextUtils.isEmpty(nickname))
            return nickname;
        return userId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {

    }

    public String getContractId() {
        return contractId;
    }

    public ContactItem bindMember(ContractGroupMemberBean member){
        // A null member leaves the item unchanged.
        if (member == null) return this;
        this.setUserId(member.getUser_id()).setContractId(member.getContract_id());
        // If the user is missing, the nickname and avatar keep their current values, which are ""
        // on a new item.
        if (member.getUser() != null) {
            this.setNickname(member.getUser().getNickname());
            this.setAvatar(member.getUser().getAvatar());
        }
        this.setTitle(member.getSubtitle());
        this.setSubtitle(member.getSubtitle());
        // Only an is_leader value of exactly "1" marks a leader; null, "0" or anything else does
        // not. A non-leader keeps whatever suspension tag it already had.
        leader = "1".equals(member.getIs_leader());
        if (leader) setSuspensionTag("☆");
        return this;
    }
}
