package com.cyvadex.bida.bean;

import java.util.List;

/**
 * Holds an unpaid amount, its description and a list of options. The amount is kept as a String,
 * so the caller must parse it.
 */
public class CashOutBean {
    private String unPayment;
    private String unPaymentDesc;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public String getUnPayment() {
        return unPayment;
    }

    public String getUnPaymentDesc() {
        return unPaymentDesc;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setUnPayment(String unPayment) {
        this.unPayment = unPayment;
    }

    public void setUnPaymentDesc(String unPaymentDesc) {
        this.unPaymentDesc = unPaymentDesc;
    }

    /**
     * One option in the list. Its sort order is a String, so sorting by it compares text unless
     * the caller parses it first.
     */
    public static class ListBean {
        private String flag;
        private String sort;
        private String value;
        private String key;
        /**
         * This is the only field not given as text. As a primitive boolean it defaults to false,
         * never null.
         */
        private boolean isCheck;

        /**
         * A field named isCheck gets the accessors isCheck and setCheck. A bean-name mapper would
         * therefore see the property as "check".
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getFlag() {
            return flag;
        }

        public String getKey() {
            return key;
        }

        public String getSort() {
            return sort;
        }

        public String getValue() {
            return value;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
