package com.cyvadex.bida.bean;

/**
 * Every field is a String or a UserBean. Totals, the rate and the days all need parsing, and may
 * be null or not numbers.
 */
public class ContractGroupSingleBean {
    private String id;
    private String name;
    private String img;
    private String subtitle;
    private String type;
    private String status;
    private String days;
    private String day_amount;
    private String created_at;
    private String updated_at;
    private String user_id;
    /**
     * The is_ fields are text flags, not booleans, so compare each with equals().
     */
    private String is_join_check;
    private String is_join_notice;
    private String content;
    private String intro;
    private UserBean user;
    private String is_leader;
    /**
     * member_total and news_total are given values, not counts of any list held here.
     */
    private String member_total;
    private String news_total;
    private String is_exist;
    /**
     * yest_punch_rate is kept as raw text. Its format and scale are whatever was set, so parse it
     * with care.
     */
    private String yest_punch_rate;

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDay_amount() {
        return day_amount;
    }

    public String getDays() {
        return days;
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

    public String getIs_exist() {
        return is_exist;
    }

    public String getIs_join_check() {
        return is_join_check;
    }

    public String getIs_join_notice() {
        return is_join_notice;
    }

    public String getIs_leader() {
        return is_leader;
    }

    public String getMember_total() {
        return member_total;
    }

    public String getName() {
        return name;
    }

    public String getNews_total() {
        return news_total;
    }

    public String getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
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

    public String getYest_punch_rate() {
        return yest_punch_rate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDay_amount(String day_amount) {
        this.day_amount = day_amount;
    }

    public void setDays(String days) {
        this.days = days;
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

    public void setIs_exist(String is_exist) {
        this.is_exist = is_exist;
    }

    public void setIs_join_check(String is_join_check) {
        this.is_join_check = is_join_check;
    }

    public void setIs_join_notice(String is_join_notice) {
        this.is_join_notice = is_join_notice;
    }

    public void setIs_leader(String is_leader) {
        this.is_leader = is_leader;
    }

    public void setMember_total(String member_total) {
        this.member_total = member_total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNews_total(String news_total) {
        this.news_total = news_total;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setYest_punch_rate(String yest_punch_rate) {
        this.yest_punch_rate = yest_punch_rate;
    }

    /**
     * This UserBean adds intro compared with the other UserBean classes, and it is a separate type
     * from them.
     */
    public static class UserBean {
        private String uid;
        private String nickname;
        private String avatar;
        private String intro;

        public String getAvatar() {
            return avatar;
        }

        public String getIntro() {
            return intro;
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

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
