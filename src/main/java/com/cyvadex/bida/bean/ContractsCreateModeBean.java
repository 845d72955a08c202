package com.cyvadex.bida.bean;

import java.util.List;

/**
 * The ways a contract group can be created (contracts/create); type "1" is free, "2" is paid.
 */
public class ContractsCreateModeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String intro;
        private String name;
        private String type;

        public String getIntro() {
            return intro;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
