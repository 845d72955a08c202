package com.cyvadex.bida.bean;

/**
 * Holds one member row. is_leader is a String flag, so compare it as text, and user may be null.
 */
public class ContractGroupMemberBean {
    private String id;
    private String user_id;
    private String contract_id;
    private String subtitle;
    /**
     * Compare is_leader with equals() on its text value, since it is not a boolean.
     */
    private String is_leader;
    private String updated_at;
    private String created_at;
    private UserBean user;

    public String getContract_id() {
        return contract_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public String getIs_leader() {
        return is_leader;
    }

    public String getSubtitle() {
        return subtitle;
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

    public void setContract_id(String contract_id) {
        this.contract_id = contract_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_leader(String is_leader) {
        this.is_leader = is_leader;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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
     * A separate type from the other UserBean classes. Values cannot be assigned between them
     * without copying each field.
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
