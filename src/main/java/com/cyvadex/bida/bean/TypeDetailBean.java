/*
 * Holds one detailed task-type record, TypeBeanX. It shares most field names with
 * TaskTypeBean.TypeBean but adds Vamap, has no State, and keeps the three time limits as
 * List<String>. Its Type field is a list of nested TypeBean options, each with an int id, text
 * fields and a boolean check flag that starts false. All accessors only read or store fields, with
 * lists kept by reference. A caller toggling check on an option therefore changes the same object
 * the list holds.
 */
package com.cyvadex.bida.bean;

import java.util.List;

public class TypeDetailBean {
    /**
     * Null until setType runs. This is a single TypeBeanX, whereas TaskTypeBean's Type is a list.
     */
    private TypeBeanX Type;

    public TypeBeanX getType() {
        return Type;
    }

    public void setType(TypeBeanX Type) {
        this.Type = Type;
    }

    public static class TypeBeanX {

        /**
         * These three limits are lists, so an empty list and null are different states a caller
         * may see.
         */
        private List<String> CompleteTimeLimit;
        private String CreateTime;
        private String IconUrl;
        private String Id;
        private String MinCount;
        private String MinUnitPrice;
        private String Name;
        private String Rate;
        private String RecommendPrice;
        private String Sort;
        private List<String> StateTimeLimit;
        private String Status;
        private List<String> TakeTimeLimit;
        /**
         * Resolves to the TypeBean nested in this class, not TaskTypeBean.TypeBean.
         */
        private List<TypeBean> Type;
        private String UpdateTime;
        private String Vamap;

        public String getVamap() {
            return Vamap;
        }

        /**
         * Assigns without this because the parameter is lowercase vamap and so does not shadow the
         * field Vamap.
         */
        public void setVamap(String vamap) {
            Vamap = vamap;
        }

        public List<String> getCompleteTimeLimit() {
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

        public List<String> getStateTimeLimit() {
            return StateTimeLimit;
        }

        public String getStatus() {
            return Status;
        }

        public List<String> getTakeTimeLimit() {
            return TakeTimeLimit;
        }

        public List<TypeBean> getType() {
            return Type;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setCompleteTimeLimit(List<String> CompleteTimeLimit) {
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

        public void setStateTimeLimit(List<String> StateTimeLimit) {
            this.StateTimeLimit = StateTimeLimit;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public void setTakeTimeLimit(List<String> TakeTimeLimit) {
            this.TakeTimeLimit = TakeTimeLimit;
        }

        public void setType(List<TypeBean> Type) {
            this.Type = Type;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        /**
         * One selectable option. check is a mutable flag kept on the object itself, so a value set
         * on it is seen by any later getType caller reaching the same instance through the list.
         */
        public static class TypeBean {

            /**
             * An int, unlike the String ids elsewhere in these classes; an unset option reports id
             * 0.
             */
            private int id;
            private String name;
            private String style;
            private String url;
            private boolean check;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getStyle() {
                return style;
            }

            public String getUrl() {
                return url;
            }

            /**
             * The boolean getter uses the is prefix; the flag is false until setCheck(true).
             */
            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }


            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setStyle(String style) {
                this.style = style;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
