/*
 * Holds one payload made of three int counters and three lists of nested records (BannerBean,
 * CashListBean and DataBean entries). Each nested class is a plain holder with no logic. Every
 * getter returns the stored field itself and every setter stores its argument as given, so nothing
 * is copied, checked or derived. Field names keep their capitalized spelling, and anything that
 * binds by field name depends on that exact spelling.
 */
package com.cyvadex.bida.bean;

import java.util.List;

/**
 * The three int fields start at 0 and the three lists start null. An instance that is never filled
 * reports zero counts and null lists, so a caller has to check a list for null before iterating
 * it.
 */
public class HomeRewardBean {

    /**
     * Count is an int here, while the nested DataBean keeps its own Count as a String. The two are
     * separate values, and neither is kept in step with the size of any list.
     */
    private int Count;
    private int MyReleaseNum;
    private int MyTakeNum;
    /**
     * Each list field holds the very reference its setter received. If the caller later adds to,
     * removes from or clears that list, this object sees the change.
     */
    private List<BannerBean> Banner;
    private List<CashListBean> CashList;
    private List<DataBean> Data;

    /**
     * Returns the live list rather than a copy, so edits made through the returned list alter this
     * object's state. It returns null until setBanner has been called.
     */
    public List<BannerBean> getBanner() {
        return Banner;
    }

    public List<CashListBean> getCashList() {
        return CashList;
    }

    public int getCount() {
        return Count;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public int getMyReleaseNum() {
        return MyReleaseNum;
    }

    public int getMyTakeNum() {
        return MyTakeNum;
    }

    /**
     * Accepts null, which simply clears the field. No check is done on the entries.
     */
    public void setBanner(List<BannerBean> Banner) {
        this.Banner = Banner;
    }

    public void setCashList(List<CashListBean> CashList) {
        this.CashList = CashList;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public void setMyReleaseNum(int MyReleaseNum) {
        this.MyReleaseNum = MyReleaseNum;
    }

    public void setMyTakeNum(int MyTakeNum) {
        this.MyTakeNum = MyTakeNum;
    }

    /**
     * One entry of the Banner list. Every field is a String except CreatorId, UpdateId and
     * UpdateTime, which are typed Object. Those three can hold any value, including text, a number
     * or null, so a caller must inspect the runtime type before using one.
     */
    public static class BannerBean {

        private String AdvType;
        private String ApiPlatform;
        private String ApiPlatformId;
        private String CateTag;
        private String CreateTime;
        private Object CreatorId;
        private String Id;
        private String ImgUrl;
        private String JumpUrl;
        /**
         * Under JavaBeans decapitalization, a name whose first two letters are both uppercase
         * keeps its case. With getLTime and setLTime, the property is therefore named LTime, not
         * lTime.
         */
        private String LTime;
        private String Name;
        private String ShowEndTime;
        private String ShowStartTime;
        private String ShowTimes;
        private String ShowType;
        /**
         * Sorted and Status are kept as text. If they hold digits, ordering them as Strings puts
         * "10" before "9", so they have to be parsed before any numeric comparison.
         */
        private String Sorted;
        private String Status;
        private Object UpdateId;
        private Object UpdateTime;

        public String getAdvType() {
            return AdvType;
        }

        public String getApiPlatform() {
            return ApiPlatform;
        }

        public String getApiPlatformId() {
            return ApiPlatformId;
        }

        public String getCateTag() {
            return CateTag;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public Object getCreatorId() {
            return CreatorId;
        }

        public String getId() {
            return Id;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public String getJumpUrl() {
            return JumpUrl;
        }

        public String getLTime() {
            return LTime;
        }

        public String getName() {
            return Name;
        }

        public String getShowEndTime() {
            return ShowEndTime;
        }

        public String getShowStartTime() {
            return ShowStartTime;
        }

        public String getShowTimes() {
            return ShowTimes;
        }

        public String getShowType() {
            return ShowType;
        }

        public String getSorted() {
            return Sorted;
        }

        public String getStatus() {
            return Status;
        }

        public Object getUpdateId() {
            return UpdateId;
        }

        public Object getUpdateTime() {
            return UpdateTime;
        }

        public void setAdvType(String AdvType) {
            this.AdvType = AdvType;
        }

        public void setApiPlatform(String ApiPlatform) {
            this.ApiPlatform = ApiPlatform;
        }

        public void setApiPlatformId(String ApiPlatformId) {
            this.ApiPlatformId = ApiPlatformId;
        }

        public void setCateTag(String CateTag) {
            this.CateTag = CateTag;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public void setCreatorId(Object CreatorId) {
            this.CreatorId = CreatorId;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public void setJumpUrl(String JumpUrl) {
            this.JumpUrl = JumpUrl;
        }

        public void setLTime(String LTime) {
            this.LTime = LTime;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setShowEndTime(String ShowEndTime) {
            this.ShowEndTime = ShowEndTime;
        }

        public void setShowStartTime(String ShowStartTime) {
            this.ShowStartTime = ShowStartTime;
        }

        public void setShowTimes(String ShowTimes) {
            this.ShowTimes = ShowTimes;
        }

        public void setShowType(String ShowType) {
            this.ShowType = ShowType;
        }

        public void setSorted(String Sorted) {
            this.Sorted = Sorted;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public void setUpdateId(Object UpdateId) {
            this.UpdateId = UpdateId;
        }

        public void setUpdateTime(Object UpdateTime) {
            this.UpdateTime = UpdateTime;
        }
    }

    /**
     * One entry of the Data list. All eleven fields are Strings, so values such as Count,
     * ResidueNum, TakeNum and UnitPrice must be parsed before any arithmetic. A parse fails on
     * null or non-numeric text.
     */
    public static class DataBean {

        private String Avatar;
        private String Count;
        private String CreateTime;
        private String Id;
        /**
         * IsOwn is a String, not a boolean, so any test on it compares text rather than reading a
         * flag.
         */
        private String IsOwn;
        private String MissionTypeId;
        private String Name;
        private String ResidueNum;
        private String TakeNum;
        private String UnitPrice;
        private String UserId;

        public String getAvatar() {
            return Avatar;
        }

        public String getCount() {
            return Count;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getId() {
            return Id;
        }

        public String getIsOwn() {
            return IsOwn;
        }

        public String getMissionTypeId() {
            return MissionTypeId;
        }

        public String getName() {
            return Name;
        }

        public String getResidueNum() {
            return ResidueNum;
        }

        public String getTakeNum() {
            return TakeNum;
        }

        public String getUnitPrice() {
            return UnitPrice;
        }

        public String getUserId() {
            return UserId;
        }

        public void setAvatar(String Avatar) {
            this.Avatar = Avatar;
        }

        public void setCount(String Count) {
            this.Count = Count;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setIsOwn(String IsOwn) {
            this.IsOwn = IsOwn;
        }

        public void setMissionTypeId(String MissionTypeId) {
            this.MissionTypeId = MissionTypeId;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setResidueNum(String ResidueNum) {
            this.ResidueNum = ResidueNum;
        }

        public void setTakeNum(String TakeNum) {
            this.TakeNum = TakeNum;
        }

        public void setUnitPrice(String UnitPrice) {
            this.UnitPrice = UnitPrice;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }
    }

    /**
     * One entry of the CashList list, holding four String values. Cash is text, so adding up
     * several entries needs each value parsed first.
     */
    public static class CashListBean {

        private String Avatar;
        private String Cash;
        private String NickName;
        private String UserId;

        public String getAvatar() {
            return Avatar;
        }

        public String getCash() {
            return Cash;
        }

        public String getNickName() {
            return NickName;
        }

        public String getUserId() {
            return UserId;
        }

        public void setAvatar(String Avatar) {
            this.Avatar = Avatar;
        }

        public void setCash(String Cash) {
            this.Cash = Cash;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }
    }
}
