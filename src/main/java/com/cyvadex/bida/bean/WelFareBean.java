/*
 * Holds a coin amount, sign-in counters, a list of ListBean entries and a list of SignCoinBean
 * entries. Each accessor just stores or returns its field, with lists kept by reference and int
 * fields reading 0 until set. Amounts such as Coin and ShowCoin stay as String, so any arithmetic
 * needs parsing by the caller.
 */
package com.cyvadex.bida.bean;

import java.util.List;

public class WelFareBean {

    private String Coin;
    private int IsSign;
    /**
     * The field is named List like its own type. In type positions Java still reads List as
     * java.util.List, while this.List in setList means the field.
     */
    private List<ListBean> List;
    private List<SignCoinBean> SignCoin;
    /**
     * An int counter that cannot distinguish an unset value from an explicit 0.
     */
    private int SignDay;
    private String Tomorrow;

    public String getCoin() {
        return Coin;
    }

    public int getIsSign() {
        return IsSign;
    }

    public List<ListBean> getList() {
        return List;
    }

    public List<SignCoinBean> getSignCoin() {
        return SignCoin;
    }

    public int getSignDay() {
        return SignDay;
    }

    public String getTomorrow() {
        return Tomorrow;
    }

    public void setCoin(String Coin) {
        this.Coin = Coin;
    }

    public void setIsSign(int IsSign) {
        this.IsSign = IsSign;
    }

    /**
     * The lowercase parameter list and the field List differ in case, so they name different
     * variables.
     */
    public void setList(List<ListBean> list) {
        this.List = list;
    }

    public void setSignCoin(List<SignCoinBean> SignCoin) {
        this.SignCoin = SignCoin;
    }

    public void setSignDay(int SignDay) {
        this.SignDay = SignDay;
    }

    public void setTomorrow(String Tomorrow) {
        this.Tomorrow = Tomorrow;
    }

    /**
     * One entry of the list. Down and Time are ints, while every other field, including Coin and
     * ShowCoin, is a String.
     */
    public static class ListBean {

        private String ButtonTxt;
        private String Coin;
        private String CoinTypeId;
        private int Down;
        private String JumpUrl;
        private String Limit;
        private String MinImg;
        private String Name;
        private String Notes;
        private String ShowCoin;
        private int Time;

        public String getButtonTxt() {
            return ButtonTxt;
        }

        public String getCoin() {
            return Coin;
        }

        public String getCoinTypeId() {
            return CoinTypeId;
        }

        public int getDown() {
            return Down;
        }

        public String getJumpUrl() {
            return JumpUrl;
        }

        public String getLimit() {
            return Limit;
        }

        public String getMinImg() {
            return MinImg;
        }

        public String getName() {
            return Name;
        }

        public String getNotes() {
            return Notes;
        }

        public String getShowCoin() {
            return ShowCoin;
        }

        public int getTime() {
            return Time;
        }

        public void setButtonTxt(String ButtonTxt) {
            this.ButtonTxt = ButtonTxt;
        }

        public void setCoin(String Coin) {
            this.Coin = Coin;
        }

        public void setCoinTypeId(String CoinTypeId) {
            this.CoinTypeId = CoinTypeId;
        }

        public void setDown(int Down) {
            this.Down = Down;
        }

        public void setJumpUrl(String JumpUrl) {
            this.JumpUrl = JumpUrl;
        }

        public void setLimit(String Limit) {
            this.Limit = Limit;
        }

        public void setMinImg(String MinImg) {
            this.MinImg = MinImg;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setNotes(String Notes) {
            this.Notes = Notes;
        }

        public void setShowCoin(String ShowCoin) {
            this.ShowCoin = ShowCoin;
        }

        public void setTime(int Time) {
            this.Time = Time;
        }
    }

    /**
     * Pairs two String values, First and Second, with the int flags CanClick and IsSign; the int
     * fields read 0 until set.
     */
    public static class SignCoinBean {

        private int CanClick;
        private String First;
        /**
         * Separate from the outer WelFareBean IsSign; each SignCoinBean keeps its own value.
         */
        private int IsSign;
        private String Second;

        public int getCanClick() {
            return CanClick;
        }

        public String getFirst() {
            return First;
        }

        public int getIsSign() {
            return IsSign;
        }

        public String getSecond() {
            return Second;
        }

        public void setCanClick(int CanClick) {
            this.CanClick = CanClick;
        }

        public void setFirst(String First) {
            this.First = First;
        }

        public void setIsSign(int IsSign) {
            this.IsSign = IsSign;
        }

        public void setSecond(String Second) {
            this.Second = Second;
        }
    }
}
