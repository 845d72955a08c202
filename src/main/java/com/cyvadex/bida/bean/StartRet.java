/*
 * Gathers one payload's settings into a single object. These are device text, a version block with
 * force and newest entries, a list of ad entries, a stop-server block with an int code and a
 * message, and a document block with a title and content. It also holds two int values, several
 * Strings and a ShareInfo. Nested classes are plain holders; nothing here validates, combines or
 * derives values, so callers read each part separately and must null-check any object or list that
 * was never set.
 */
package com.cyvadex.bida.bean;

import java.util.ArrayList;

/**
 * Field names mix lowercase (device, version, ads, spiritlimit) with capitalized spellings
 * (StopServer, Document, TaoPassword). The accessors hide this, but anything matching by field
 * name sees the mixed spelling. spiritlimit and advspirit read 0 when never set.
 */
public class StartRet {
    private String device;
    private UpdateBean version;
    /**
     * ads is declared as ArrayList rather than List, so setAds accepts only an ArrayList. getAds
     * hands back the same instance the setter received.
     */
    private ArrayList<AdsBean> ads;
    private StopServerBean StopServer;
    private DocumentBean Document;
    private int spiritlimit;
    private int advspirit;
    private String TaoPassword;
    private String TaskUrl;

    private String JzzbPayUrl;
    private String RechageNotice;

    private ShareInfo wechat;

    public ShareInfo getWechat() {
        return wechat;
    }

    public void setWechat(ShareInfo wechat) {
        this.wechat = wechat;
    }

    public String getJzzbPayUrl() {
        return JzzbPayUrl;
    }

    /**
     * Setters for capitalized fields assign without this and rely on the parameter differing in
     * case, for example jzzbPayUrl against JzzbPayUrl. Making the two names identical would turn
     * the line into a self-assignment of the parameter.
     */
    public void setJzzbPayUrl(String jzzbPayUrl) {
        JzzbPayUrl = jzzbPayUrl;
    }

    public String getRechageNotice() {
        return RechageNotice;
    }

    public void setRechageNotice(String rechageNotice) {
        RechageNotice = rechageNotice;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public UpdateBean getVersion() {
        return version;
    }

    public void setVersion(UpdateBean version) {
        this.version = version;
    }

    public ArrayList<AdsBean> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdsBean> ads) {
        this.ads = ads;
    }

    public StopServerBean getStopServer() {
        return StopServer;
    }

    public void setStopServer(StopServerBean stopServer) {
        StopServer = stopServer;
    }

    public DocumentBean getDocument() {
        return Document;
    }

    public void setDocument(DocumentBean document) {
        Document = document;
    }

    public int getSpiritlimit() {
        return spiritlimit;
    }

    public void setSpiritlimit(int spiritlimit) {
        this.spiritlimit = spiritlimit;
    }

    public int getAdvspirit() {
        return advspirit;
    }

    public void setAdvspirit(int advspirit) {
        this.advspirit = advspirit;
    }

    public String getTaoPassword() {
        return TaoPassword;
    }

    public void setTaoPassword(String taoPassword) {
        TaoPassword = taoPassword;
    }

    public String getTaskUrl() {
        return TaskUrl;
    }

    public void setTaskUrl(String taskUrl) {
        TaskUrl = taskUrl;
    }

    /**
     * Holds two VersionBean references, and either may be null when its setter was never called.
     */
    public static class UpdateBean {
        /**
         * 强制更新
         */
        private VersionBean force;
        /**
         * 最新版本
         */
        private VersionBean newest;


        public VersionBean getForce() {
            return force;
        }

        public void setForce(VersionBean force) {
            this.force = force;
        }

        public VersionBean getNewest() {
            return newest;
        }

        public void setNewest(VersionBean newest) {
            this.newest = newest;
        }

    }

    /**
     * Twelve String fields with snake_case names, whose accessors keep the underscores. It
     * overlaps in content with HomeRewardBean.BannerBean but shares no type with it, so moving
     * data between the two needs a field-by-field copy. show_start_time, show_end_time and
     * long_time are text and must be parsed before any time comparison.
     */
    public static class AdsBean {

        private String id;
        private String img_url;
        private String jump_url;
        private String name;
        private String adv_type;
        private String cate_tag;
        private String show_type;
        private String show_end_time;
        private String show_start_time;
        private String long_time;
        private String api_platform;
        private String api_platform_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdv_type() {
            return adv_type;
        }

        public void setAdv_type(String adv_type) {
            this.adv_type = adv_type;
        }

        public String getCate_tag() {
            return cate_tag;
        }

        public void setCate_tag(String cate_tag) {
            this.cate_tag = cate_tag;
        }

        public String getShow_type() {
            return show_type;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public String getShow_end_time() {
            return show_end_time;
        }

        public void setShow_end_time(String show_end_time) {
            this.show_end_time = show_end_time;
        }

        public String getShow_start_time() {
            return show_start_time;
        }

        public void setShow_start_time(String show_start_time) {
            this.show_start_time = show_start_time;
        }

        public String getLong_time() {
            return long_time;
        }

        public void setLong_time(String long_time) {
            this.long_time = long_time;
        }

        public String getApi_platform() {
            return api_platform;
        }

        public void setApi_platform(String api_platform) {
            this.api_platform = api_platform;
        }

        public String getApi_platform_id() {
            return api_platform_id;
        }

        public void setApi_platform_id(String api_platform_id) {
            this.api_platform_id = api_platform_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * Code is an int and reads 0 when never set. Inside the block, a zero code cannot be told
     * apart from a missing one; a missing block as a whole makes getStopServer return null
     * instead.
     */
    public static class StopServerBean {

        private int Code;
        private String Msg;

        public int getCode() {
            return Code;
        }

        public void setCode(int Code) {
            this.Code = Code;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String Msg) {
            this.Msg = Msg;
        }
    }

    /**
     * Two String values whose setters use parameters named exactly like the fields, which is why
     * they assign through this.
     */
    public static class DocumentBean {

        private String CalendarTitle;
        private String CalendarContent;

        public String getCalendarTitle() {
            return CalendarTitle;
        }

        public void setCalendarTitle(String CalendarTitle) {
            this.CalendarTitle = CalendarTitle;
        }

        public String getCalendarContent() {
            return CalendarContent;
        }

        public void setCalendarContent(String CalendarContent) {
            this.CalendarContent = CalendarContent;
        }
    }

    /**
     * Four String values with matching accessors. As in DocumentBean, the parameters share the
     * field names, so the setters need this.
     */
    public static class WeiXinBean {

        private String Title;
        private String Content;
        private String ImgUrl;
        private String LinkUrl;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public String getLinkUrl() {
            return LinkUrl;
        }

        public void setLinkUrl(String LinkUrl) {
            this.LinkUrl = LinkUrl;
        }
    }
}
