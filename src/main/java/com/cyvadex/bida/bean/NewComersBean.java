/*
 * Holds an int RedueTime and a list of ListBean entries. Each entry is a flat holder of two int
 * fields and ten String fields, reached only through getters and setters.
 */
package com.cyvadex.bida.bean;

import java.util.List;

public class NewComersBean {

    /**
     * RedueTime reads 0 until it is set, so an unset value cannot be told apart from an explicit
     * 0.
     */
    private int RedueTime;
    /**
     * The field is named List, the same as its type java.util.List. Java keeps type names and
     * variable names in separate namespaces, so this compiles: inside this class, a bare List in
     * an expression means the field, while List in a declaration means the type.
     */
    private List<ListBean> List;

    public List<ListBean> getList() {
        return List;
    }

    public int getRedueTime() {
        return RedueTime;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public void setRedueTime(int RedueTime) {
        this.RedueTime = RedueTime;
    }

    /**
     * Down and Status are ints that default to 0, while Coin, ShowCoin, Limit and the rest are
     * Strings that stay null until set. The Limit pair is placed first and uses a lowercase
     * parameter with this.Limit, but it behaves like the other setters.
     */
    public static class ListBean {

        private int Down;
        private String MinImg;
        private String Coin;
        private String ShowCoin;
        private String Name;
        private int Status;
        private String JumpUrl;
        private String Notes;
        private String Time;
        private String CoinTypeId;
        private String ButtonTxt;
        private String Limit;

        public String getLimit() {
            return Limit;
        }

        public void setLimit(String limit) {
            this.Limit = limit;
        }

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

        public int getStatus() {
            return Status;
        }

        public String getTime() {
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

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }
    }
}
