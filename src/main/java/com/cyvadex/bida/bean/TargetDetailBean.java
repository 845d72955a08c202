package com.cyvadex.bida.bean;

import java.io.Serializable;

/**
 * A target's details (target/detail/{id}). Serializable, with its user, so screens pass it in a
 * Bundle. start_time and end_time read like "2019.7.1".
 */
public class TargetDetailBean implements Serializable {

    private String name;
    private String add_up_day;
    private String series_day;
    private String redue_day;
    private String start_time;
    private String end_time;
    private String des;
    private UserBean user;

    public String getName() {
        return name;
    }

    public String getAdd_up_day() {
        return add_up_day;
    }

    public String getSeries_day() {
        return series_day;
    }

    public String getRedue_day() {
        return redue_day;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDes() {
        return des;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean implements Serializable {
        private String avatar;
        private String realname;

        public String getAvatar() {
            return avatar;
        }

        public String getRealname() {
            return realname;
        }
    }
}
