/*
 * Holds a list of task-type records, each a TypeBean whose sixteen fields are all String and
 * exposed only through getters and setters that store and return values unchanged. Nothing is
 * parsed, so limits, prices, rates and sort keys reach callers as text, and any numeric ordering
 * or comparison is the caller's job. The list is stored by reference and is null until setType
 * runs.
 */
package com.cyvadex.bida.bean;

import java.util.List;

public class TaskTypeBean {
    /**
     * Named Type like the String field inside each TypeBean; the outer one is a list, the inner
     * one a single string.
     */
    private List<TypeBean> Type;

    public List<TypeBean> getType() {
        return Type;
    }

    public void setType(List<TypeBean> Type) {
        this.Type = Type;
    }

    /**
     * Distinct from TypeDetailBean.TypeBeanX.TypeBean despite the shared simple name; the two have
     * different fields, so imports must pick the right one.
     */
    public static class TypeBean {

        /**
         * A single String here, while TypeDetailBean.TypeBeanX holds the same-named time limits as
         * List<String>.
         */
        private String CompleteTimeLimit;
        private String CreateTime;
        private String IconUrl;
        private String Id;
        private String MinCount;
        private String MinUnitPrice;
        private String Name;
        private String Rate;
        private String RecommendPrice;
        /**
         * Sort is text, so sorting on it compares strings: "10" orders before "9" unless the
         * caller parses it first.
         */
        private String Sort;
        /**
         * State and Status are separate fields; neither setter changes the other.
         */
        private String State;
        private String StateTimeLimit;
        private String Status;
        private String TakeTimeLimit;
        private String Type;
        private String UpdateTime;

        public String getCompleteTimeLimit() {
            return CompleteTimeLimit;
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

        public String getMinCount() {
            return MinCount;
        }

        public String getMinUnitPrice() {
            return MinUnitPrice;
        }

        public String getName() {
            return Name;
        }

        public String getRate() {
            return Rate;
        }

        public String getRecommendPrice() {
            return RecommendPrice;
        }

        public String getSort() {
            return Sort;
        }

        public String getState() {
            return State;
        }

        public String getStateTimeLimit() {
            return StateTimeLimit;
        }

        public String getStatus() {
            return Status;
        }

        public String getTakeTimeLimit() {
            return TakeTimeLimit;
        }

        public String getType() {
            return Type;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setCompleteTimeLimit(String CompleteTimeLimit) {
            this.CompleteTimeLimit = CompleteTimeLimit;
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

        public void setMinCount(String MinCount) {
            this.MinCount = MinCount;
        }

        public void setMinUnitPrice(String MinUnitPrice) {
            this.MinUnitPrice = MinUnitPrice;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setRate(String Rate) {
            this.Rate = Rate;
        }

        public void setRecommendPrice(String RecommendPrice) {
            this.RecommendPrice = RecommendPrice;
        }

        public void setSort(String Sort) {
            this.Sort = Sort;
        }

        public void setState(String State) {
            this.State = State;
        }

        public void setStateTimeLimit(String StateTimeLimit) {
            this.StateTimeLimit = StateTimeLimit;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public void setTakeTimeLimit(String TakeTimeLimit) {
            this.TakeTimeLimit = TakeTimeLimit;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }
    }
}
