/*
 * Wraps two UserInfoBean references, data and user_info, each set and read on its own with no link
 * between them.
 */
package com.cyvadex.bida.bean;

public class UserInfoRet {

    private UserInfoBean data;
    private UserInfoBean user_info;

    public UserInfoBean getData() {
        return data;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setData(UserInfoBean data) {
        this.data = data;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

}
