package com.cyvadex.bida.bean;

import java.util.List;

/**
 * The top-level Count is an int, but DataBean.Count is a String. The two must not be mixed up.
 */
public class HallTaskBean {

    /**
     * As a primitive int, Count defaults to 0 and is never null. It need not equal Data.size().
     */
    private int Count;
    /**
     * The Data list may be null, and the getter returns the same object that is stored.
     */
    private List<DataBean> Data;

    public int getCount() {
        return Count;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    /**
     * Counts and prices (Count, ResidueNum, TakeNum, UnitPrice) are Strings. Parse them, and guard
     * against null and bad text before doing any arithmetic.
     */
    public static class DataBean {
        private String Avatar;
        private String Count;
        private String Name;
        /**
         * IsOwn is a String flag. Compare it as text.
         */
        private String IsOwn;
        private String ResidueNum;
        private String MissionTypeId;
        private String TakeNum;
        private String Id;
        private String CreateTime;
        private String UnitPrice;
        private String UserId;

        public String getAvatar() {
            return Avatar;
        }

        public String getCount() {
            return Count;
        }

        public String getName() {
            return Name;
        }

        public String getIsOwn() {
            return IsOwn;
        }

        public String getResidueNum() {
            return ResidueNum;
        }

        public String getMissionTypeId() {
            return MissionTypeId;
        }

        public String getTakeNum() {
            return TakeNum;
        }

        public String getId() {
            return Id;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getUnitPrice() {
            return UnitPrice;
        }

        public String getUserId() {
            return UserId;
        }

        public void setAvatar(String avatar) {
            Avatar = avatar;
        }

        public void setCount(String count) {
            Count = count;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setIsOwn(String isOwn) {
            IsOwn = isOwn;
        }

        public void setResidueNum(String residueNum) {
            ResidueNum = residueNum;
        }

        public void setMissionTypeId(String missionTypeId) {
            MissionTypeId = missionTypeId;
        }

        public void setTakeNum(String takeNum) {
            TakeNum = takeNum;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public void setUnitPrice(String unitPrice) {
            UnitPrice = unitPrice;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }
    }
}
