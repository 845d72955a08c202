/*
 * Holds eight String values and one nested ExchangeBean with two more String values, through plain
 * accessors with no logic.
 */
package com.cyvadex.bida.bean;

/**
 * Every value, including Cash and Coin, is a String. Arithmetic or numeric comparison needs
 * parsing first and fails on null or non-numeric text.
 */
public class MyinfoBean {
    private String Avatar;
    private String Cash;
    private String Coin;
    private String InviteCode;
    private String Mobile;
    private String NickName;
    private String OpenId;
    private String UserId;

    private ExchangeBean Exchange;

    public String getAvatar() {
        return Avatar;
    }

    public String getCash() {
        return Cash;
    }

    public String getCoin() {
        return Coin;
    }

    public ExchangeBean getExchange() {
        return Exchange;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public String getOpenId() {
        return OpenId;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * These setters assign to the capitalized field without this. That works only because the
     * parameter differs in case; renaming the parameter to match the field would make the line
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setCash(String cash) {
        Cash = cash;
    }

    public void setCoin(String coin) {
        Coin = coin;
    }

    public void setExchange(ExchangeBean exchange) {
        Exchange = exchange;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Both fields are snake_case Strings with accessors that keep the underscore. getExchange
     * returns null until setExchange has been called, so callers need a null check before reading
     * either value.
     */
    public static class ExchangeBean {
        private String exchange_limit;
        private String exchange_money;

        public String getExchange_limit() {
            return exchange_limit;
        }

        public String getExchange_money() {
            return exchange_money;
        }

        public void setExchange_limit(String exchange_limit) {
            this.exchange_limit = exchange_limit;
        }

        public void setExchange_money(String exchange_money) {
            this.exchange_money = exchange_money;
        }
    }
}
