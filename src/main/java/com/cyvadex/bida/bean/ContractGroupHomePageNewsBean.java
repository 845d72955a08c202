package com.cyvadex.bida.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The field names use underscores to match the keys they hold. The nested UserBean duplicates
 * nickname and avatar, and nothing here keeps the two copies in step.
 */
public class ContractGroupHomePageNewsBean implements MultiItemEntity {
    private String id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String contract_id;
    private String target_id;
    private String favour;
    private String favour_mood;
    private String subtitle;
    private String img;
    private String mood;
    private String updated_at;
    private String created_at;
    private String intro;
    private UserBean user;
    // list view type reported to the adapter
    private int _itemType=1540;
    public String getAvatar() {
        return avatar;
    }

    public String getContract_id() {
        return contract_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getFavour() {
        return favour;
    }

    public String getFavour_mood() {
        return favour_mood;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * This returns the mutable _itemType, not a constant, so setItemType changes how the item is
     * treated afterwards.
     */
    @Override
    public int getItemType() {
        return _itemType;
    }

    public String getMood() {
        return mood;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContract_id(String contract_id) {
        this.contract_id = contract_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setFavour(String favour) {
        this.favour = favour;
    }

    public void setFavour_mood(String favour_mood) {
        this.favour_mood = favour_mood;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * This overwrites the 1540 default. It affects only this instance.
     */
    public void setItemType(int itemType) {
        this._itemType = itemType;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * A static nested class, separate from the UserBean classes in the other beans even though it
     * has the same shape.
     */
    public static class UserBean {
        private String uid;
        private String nickname;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
