/*
 * Wraps a payload in two levels: the outer object holds one DataBeanX, which carries one
 * ContractBean, a list of DataBean entries and an int total. DataBean implements MultiItemEntity
 * from the BaseRecyclerViewAdapterHelper library, so each entry reports a view type that a
 * multi-type adapter uses to choose its layout. Getters return the stored references and setters
 * replace them, with no computation anywhere.
 */
package com.cyvadex.bida.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MyPennyBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * The outer field and the inner list are both named data, so reading the entries takes
     * getData().getData(). Either step returns null if it was never set.
     */
    public static class DataBeanX {

        private ContractBean contract;
        private List<DataBean> data;
        /**
         * total is an int that defaults to 0 and is set independently of the list. Nothing here
         * keeps it equal to the number of entries.
         */
        private int total;

        public ContractBean getContract() {
            return contract;
        }

        public void setContract(ContractBean contract) {
            this.contract = contract;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * All eight fields are Strings with snake_case names, and their accessors keep the
         * underscore (getLost_cash, getPunch_day, getUn_punch_day). Any value used in arithmetic
         * must be parsed first.
         */
        public static class ContractBean {

            private String amount;
            private String cash;
            private String days;
            private String lost_cash;
            private String name;
            private String punch_cash;
            private String punch_day;
            private String un_punch_day;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getCash() {
                return cash;
            }

            public void setCash(String cash) {
                this.cash = cash;
            }

            public String getDays() {
                return days;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public String getLost_cash() {
                return lost_cash;
            }

            public void setLost_cash(String lost_cash) {
                this.lost_cash = lost_cash;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPunch_cash() {
                return punch_cash;
            }

            public void setPunch_cash(String punch_cash) {
                this.punch_cash = punch_cash;
            }

            public String getPunch_day() {
                return punch_day;
            }

            public void setPunch_day(String punch_day) {
                this.punch_day = punch_day;
            }

            public String getUn_punch_day() {
                return un_punch_day;
            }

            public void setUn_punch_day(String un_punch_day) {
                this.un_punch_day = un_punch_day;
            }
        }

        /**
         * Besides three String values, the entry carries _itemType, which starts at 1538 and has
         * no setter.
         */
        public static class DataBean implements MultiItemEntity {
            // View type of this entry in the multi-type list
            private int _itemType = 1538;

            private String cash;
            private String created_at;
            private String name;

            public String getCash() {
                return cash;
            }

            public void setCash(String cash) {
                this.cash = cash;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns 1538 for every instance because nothing can change _itemType. An adapter
             * mixing this class with other MultiItemEntity types relies on each type value mapping
             * to one layout.
             */
            @Override
            public int getItemType() {
                return _itemType;
            }
        }
    }
}
