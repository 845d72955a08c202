package com.cyvadex.bida.bean;

import java.util.List;

/**
 * Groups a ContractBean and a TargetBean. Either one may be null, since nothing here sets them.
 */
public class ContractGroupHomePageBean {
    private ContractBean contract;
    private TargetBean target;

    public ContractBean getContract() {
        return contract;
    }

    public TargetBean getTarget() {
        return target;
    }

    public void setContract(ContractBean contract) {
        this.contract = contract;
    }

    public void setTarget(TargetBean target) {
        this.target = target;
    }

    /**
     * Every number-like value here (amount, days, day_amount, member_total) is a String, so
     * arithmetic needs parsing and a null check first.
     */
    public static class ContractBean {
        private String id;
        private String img;
        /**
         * is_init is a String flag, not a boolean. Compare it as text.
         */
        private String is_init;
        private String type;
        private String name;
        private String amount;
        private String days;
        private String day_amount;
        /**
         * member_total is stored apart from the members list, and nothing here keeps it equal to
         * members.size().
         */
        private String member_total;
        /**
         * The list returned by the getter is this same object, and it may be null.
         */
        private List<MembersBean> members;

        public String getAmount() {
            return amount;
        }

        public String getDay_amount() {
            return day_amount;
        }

        public String getDays() {
            return days;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getIs_init() {
            return is_init;
        }

        public String getMember_total() {
            return member_total;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDay_amount(String day_amount) {
            this.day_amount = day_amount;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIs_init(String is_init) {
            this.is_init = is_init;
        }

        public void setMember_total(String member_total) {
            this.member_total = member_total;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Each member carries a PivotBean, which pairs a contract_id with a user_id. The pivot may
         * be null if it was never set.
         */
        public static class MembersBean {
            private String avatar;
            private String uid;
            private PivotBean pivot;

            public String getAvatar() {
                return avatar;
            }

            public PivotBean getPivot() {
                return pivot;
            }

            public String getUid() {
                return uid;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setPivot(PivotBean pivot) {
                this.pivot = pivot;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            /**
             * Both ids are Strings, so comparing them needs equals(), not ==.
             */
            public static class PivotBean {
                private String contract_id;
                private String user_id;

                public String getContract_id() {
                    return contract_id;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setContract_id(String contract_id) {
                    this.contract_id = contract_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }
            }
        }
    }

    /**
     * days, add_up_day and start_time are Strings. Any progress figure taken from them has to be
     * parsed, and must guard against a days value of zero or null.
     */
    public static class TargetBean {
        private String id;
        private String start_time;
        private String days;
        private String name;
        private String status;
        private String add_up_day;
        /**
         * is_punch is a String flag. Compare it as text.
         */
        private String is_punch;

        public String getAdd_up_day() {
            return add_up_day;
        }

        public String getDays() {
            return days;
        }

        public String getId() {
            return id;
        }

        public String getIs_punch() {
            return is_punch;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStatus() {
            return status;
        }

        public void setAdd_up_day(String add_up_day) {
            this.add_up_day = add_up_day;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_punch(String is_punch) {
            this.is_punch = is_punch;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
