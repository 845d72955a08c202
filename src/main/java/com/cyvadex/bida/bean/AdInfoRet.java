package com.cyvadex.bida.bean;

import java.util.ArrayList;

/**
 * Plain holder for a list of BannerAdItem entries. It does no checks, so the list may be null or
 * empty if it was never set.
 */
public class AdInfoRet {
    /**
     * The getter hands back this same list object, so changes made by a caller show up here too.
     */
    private ArrayList<BannerAdItem> list;

    public ArrayList<BannerAdItem> getList() {
        return list;
    }

    public void setList(ArrayList<BannerAdItem> list) {
        this.list = list;
    }
    /**
     * Nested class is static, so an item can be built without an AdInfoRet. Every field starts as
     * null until its setter is called.
     */
    public  static class BannerAdItem {
        /**
         * The fields are capitalised unlike the Java norm. Renaming any of them changes the name
         * seen by any reflection-based mapper that fills these fields.
         */
        private String Id;
        private String CateTag;
        /**
         * All counts and times are kept as raw String values. Callers must parse them and handle
         * null or text that is not a number.
         */
        private String ShowTimes;
        private String ShowEndTime;
        private String JumpUrl;
        private String ShowStartTime;
        private String ImgUrl;
        private String CreatorId;
        private String Name;
        /**
         * UpdateId and UpdateTime are typed Object rather than String, so whatever value is set is
         * stored as is. Readers must check the type before casting.
         */
        private Object UpdateId;
        private String LTime;
        private String ShowType;
        private String ApiPlatformId;
        private String CreateTime;
        private String AdvType;
        private String ApiPlatform;
        private Object UpdateTime;
        private String Status;
        private String Sorted;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getCateTag() {
            return CateTag;
        }

        public void setCateTag(String cateTag) {
            CateTag = cateTag;
        }

        public String getShowTimes() {
            return ShowTimes;
        }

        public void setShowTimes(String showTimes) {
            ShowTimes = showTimes;
        }

        public String getShowEndTime() {
            return ShowEndTime;
        }

        public void setShowEndTime(String showEndTime) {
            ShowEndTime = showEndTime;
        }

        public String getJumpUrl() {
            return JumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            JumpUrl = jumpUrl;
        }

        public String getShowStartTime() {
            return ShowStartTime;
        }

        public void setShowStartTime(String showStartTime) {
            ShowStartTime = showStartTime;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }

        public String getCreatorId() {
            return CreatorId;
        }

        public void setCreatorId(String creatorId) {
            CreatorId = creatorId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public Object getUpdateId() {
            return UpdateId;
        }

        public void setUpdateId(Object updateId) {
            UpdateId = updateId;
        }

        public String getLTime() {
            return LTime;
        }

        public void setLTime(String LTime) {
            this.LTime = LTime;
        }

        public String getShowType() {
            return ShowType;
        }

        public void setShowType(String showType) {
            ShowType = showType;
        }

        public String getApiPlatformId() {
            return ApiPlatformId;
        }

        public void setApiPlatformId(String apiPlatformId) {
            ApiPlatformId = apiPlatformId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getAdvType() {
            return AdvType;
        }

        public void setAdvType(String advType) {
            AdvType = advType;
        }

        public String getApiPlatform() {
            return ApiPlatform;
        }

        public void setApiPlatform(String apiPlatform) {
            ApiPlatform = apiPlatform;
        }

        public Object getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(Object updateTime) {
            UpdateTime = updateTime;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getSorted() {
            return Sorted;
        }

        public void setSorted(String sorted) {
            Sorted = sorted;
        }
    }
}
