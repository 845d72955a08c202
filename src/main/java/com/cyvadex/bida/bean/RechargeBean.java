/*
 * Holds a list of ListBean entries, each pairing an int Coin with a String Money plus a boolean
 * flag changed only through setCheck.
 */
package com.cyvadex.bida.bean;

import java.util.List;

public class RechargeBean {

    private List<ListBean> List;

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean {

        private int Coin;
        private String Money;
        /**
         * isCheck starts false. Its accessors, isCheck and setCheck, follow the boolean bean
         * pattern, so the property they expose is named check.
         */
        private boolean isCheck;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public int getCoin() {
            return Coin;
        }

        public String getMoney() {
            return Money;
        }

        public void setCoin(int Coin) {
            this.Coin = Coin;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }
    }
}
