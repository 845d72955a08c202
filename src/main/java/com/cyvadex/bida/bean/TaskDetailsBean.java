/*
 * Carries one task's details as a tree of plain objects. The outer object links a MissionInfoBean
 * and a UserMissionBean and holds an int TakeState. The MissionInfoBean's ContentBean in turn
 * holds a list of ImgurlsBean entries. Each member is a private field with a getter and a setter
 * that return or store it unchanged, so nothing is checked, converted or copied. Most values,
 * including prices, counts and times, are kept as String, and the few int fields read 0 until set.
 * Setters keep the caller's references, so a list passed in stays shared with whoever built it.
 */
package com.cyvadex.bida.bean;

import java.util.List;

/**
 * Holds three independent fields; setting one never touches the others.
 */
public class TaskDetailsBean {

    /**
     * Stays null until setMissionInfo is called, so callers walking nested fields through
     * getMissionInfo must handle that.
     */
    private MissionInfoBean MissionInfo;
    /**
     * Being an int, it reads 0 both when set to 0 and when never set; the code cannot tell these
     * two cases apart.
     */
    private int TakeState;
    /**
     * Independent of MissionInfo: either can be null while the other is set.
     */
    private UserMissionBean UserMission;

    public MissionInfoBean getMissionInfo() {
        return MissionInfo;
    }

    public int getTakeState() {
        return TakeState;
    }

    public UserMissionBean getUserMission() {
        return UserMission;
    }

    public void setMissionInfo(MissionInfoBean MissionInfo) {
        this.MissionInfo = MissionInfo;
    }

    public void setTakeState(int TakeState) {
        this.TakeState = TakeState;
    }

    public void setUserMission(UserMissionBean UserMission) {
        this.UserMission = UserMission;
    }

    /**
     * Every scalar field here is a String, so any arithmetic on prices, counts or times needs
     * parsing by the caller. A null getter result means the value was never set.
     */
    public static class MissionInfoBean {

        private String AdvancePrice;
        private String CompleteTime;
        /**
         * The only field of this class that is not a String; it links to the nested ContentBean.
         */
        private ContentBean Content;
        private String Count;
        private String CreateTime;
        private String IconUrl;
        /**
         * Id is a String here but an int in TypeDetailBean.TypeBeanX.TypeBean, so ids moved
         * between the two need conversion.
         */
        private String Id;
        private String IsOwn;
        private String MissionTypeId;
        private String Name;
        private String Recommend;
        private String ResidueNum;
        private String Shelf;
        private String StateTime;
        private String Status;
        private String Style;
        private String TakeNum;
        private String TakeTime;
        private String UnitPrice;
        private String UserId;
        private String Vamap;

        public String getAdvancePrice() {
            return AdvancePrice;
        }

        public String getCompleteTime() {
            return CompleteTime;
        }

        public ContentBean getContent() {
            return Content;
        }

        public String getCount() {
            return Count;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getIconUrl() {
            return IconUrl;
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

        public String getRecommend() {
            return Recommend;
        }

        public String getResidueNum() {
            return ResidueNum;
        }

        public String getShelf() {
            return Shelf;
        }

        public String getStateTime() {
            return StateTime;
        }

        public String getStatus() {
            return Status;
        }

        public String getStyle() {
            return Style;
        }

        public String getTakeNum() {
            return TakeNum;
        }

        public String getTakeTime() {
            return TakeTime;
        }

        public String getUnitPrice() {
            return UnitPrice;
        }

        public String getUserId() {
            return UserId;
        }

        public String getVamap() {
            return Vamap;
        }

        public void setAdvancePrice(String AdvancePrice) {
            this.AdvancePrice = AdvancePrice;
        }

        public void setCompleteTime(String CompleteTime) {
            this.CompleteTime = CompleteTime;
        }

        public void setContent(ContentBean Content) {
            this.Content = Content;
        }

        public void setCount(String Count) {
            this.Count = Count;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public void setIconUrl(String IconUrl) {
            this.IconUrl = IconUrl;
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

        public void setRecommend(String Recommend) {
            this.Recommend = Recommend;
        }

        public void setResidueNum(String ResidueNum) {
            this.ResidueNum = ResidueNum;
        }

        public void setShelf(String Shelf) {
            this.Shelf = Shelf;
        }

        public void setStateTime(String StateTime) {
            this.StateTime = StateTime;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public void setStyle(String Style) {
            this.Style = Style;
        }

        public void setTakeNum(String TakeNum) {
            this.TakeNum = TakeNum;
        }

        public void setTakeTime(String TakeTime) {
            this.TakeTime = TakeTime;
        }

        public void setUnitPrice(String UnitPrice) {
            this.UnitPrice = UnitPrice;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public void setVamap(String Vamap) {
            this.Vamap = Vamap;
        }

        /**
         * Groups content strings with image entries. imgurl holds one string while imgurls holds a
         * list of ImgurlsBean, and the two are stored separately with no link kept between them.
         */
        public static class ContentBean {

            private String command;
            private String commandexplain;
            private String imgurl;
            private List<ImgurlsBean> imgurls;
            private String qrcode;
            /**
             * Separate from the verification field of each ImgurlsBean entry; setting one does not
             * change the other.
             */
            private String verification;

            public String getCommand() {
                return command;
            }

            public String getCommandexplain() {
                return commandexplain;
            }

            public String getImgurl() {
                return imgurl;
            }

            public List<ImgurlsBean> getImgurls() {
                return imgurls;
            }

            public String getQrcode() {
                return qrcode;
            }

            public String getVerification() {
                return verification;
            }

            public void setCommand(String command) {
                this.command = command;
            }

            public void setCommandexplain(String commandexplain) {
                this.commandexplain = commandexplain;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            /**
             * Stores the list reference itself, so later changes to the caller's list show up
             * through getImgurls.
             */
            public void setImgurls(List<ImgurlsBean> imgurls) {
                this.imgurls = imgurls;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            public void setVerification(String verification) {
                this.verification = verification;
            }

            /**
             * One entry of the imgurls list, with three String fields and no logic.
             */
            public static class ImgurlsBean {

                private String imgurl;
                private String url;
                /**
                 * Has no accessor under its own name in this class; getContent and setContent are
                 * the only way to reach it.
                 */
                private String verification;

                // The "content" accessors read and write the verification field.
                public String getContent() {
                    return verification;
                }

                public String getImgurl() {
                    return imgurl;
                }

                public String getUrl() {
                    return url;
                }

                public void setContent(String content) {
                    this.verification = content;
                }

                public void setImgurl(String imgurl) {
                    this.imgurl = imgurl;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }

    /**
     * Unlike MissionInfoBean, this class mixes String fields with two int fields, ResidueTime and
     * TakeTipStatus.
     */
    public static class UserMissionBean {

        private String CancelTime;
        /**
         * A plain String here, whereas MissionInfoBean's Content is a ContentBean object; the same
         * name stands for different types in the two classes.
         */
        private String Content;
        private String CreateTime;
        private String Id;
        private String ImgUrl;
        /**
         * Kept apart from ImgUrl: a single string and a list of strings can both be set and need
         * not agree.
         */
        private List<String> ImgUrls;
        private String MissionId;
        private String NoPassType;
        /**
         * Like TakeTipStatus, an unset instance returns 0 here, the same as an explicit 0.
         */
        private int ResidueTime;
        private String StateTime;
        private String Status;
        private String SubmitTime;
        private int TakeTipStatus;
        private String UserId;

        public String getCancelTime() {
            return CancelTime;
        }

        public String getContent() {
            return Content;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getId() {
            return Id;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public List<String> getImgUrls() {
            return ImgUrls;
        }

        public String getMissionId() {
            return MissionId;
        }

        public String getNoPassType() {
            return NoPassType;
        }

        public int getResidueTime() {
            return ResidueTime;
        }

        public String getStateTime() {
            return StateTime;
        }

        public String getStatus() {
            return Status;
        }

        public String getSubmitTime() {
            return SubmitTime;
        }

        public int getTakeTipStatus() {
            return TakeTipStatus;
        }

        public String getUserId() {
            return UserId;
        }

        public void setCancelTime(String CancelTime) {
            this.CancelTime = CancelTime;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        /**
         * Keeps the caller's list reference rather than a copy.
         */
        public void setImgUrls(List<String> ImgUrls) {
            this.ImgUrls = ImgUrls;
        }

        public void setMissionId(String MissionId) {
            this.MissionId = MissionId;
        }

        public void setNoPassType(String NoPassType) {
            this.NoPassType = NoPassType;
        }

        public void setResidueTime(int ResidueTime) {
            this.ResidueTime = ResidueTime;
        }

        public void setStateTime(String StateTime) {
            this.StateTime = StateTime;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public void setSubmitTime(String SubmitTime) {
            this.SubmitTime = SubmitTime;
        }

        public void setTakeTipStatus(int TakeTipStatus) {
            this.TakeTipStatus = TakeTipStatus;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }
    }
}
