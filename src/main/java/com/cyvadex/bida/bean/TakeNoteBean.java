/*
 * Holds a String count and a list of DataBean entries, each with four String values, through plain
 * accessors with no logic.
 */
package com.cyvadex.bida.bean;

import java.util.List;

public class TakeNoteBean {
    /**
     * count is a String here, unlike the int Count in HomeRewardBean. It must be parsed before
     * numeric use, and nothing ties it to the size of data.
     */
    private String count;
    private List<DataBean> data;

    public String getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String Status;
        private String Cash;
        private String CreateTime;
        private String UserId;

        public String getStatus() {
            return Status;
        }

        public String getCash() {
            return Cash;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getUserId() {
            return UserId;
        }

        /**
         * These setters assign to the capitalized field without this and depend on the parameter
         * differing in case. Matching the names exactly would leave the field unchanged.
         */
        public void setStatus(String status) {
            Status = status;
        }

        public void setCash(String cash) {
            Cash = cash;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }
    }
}
