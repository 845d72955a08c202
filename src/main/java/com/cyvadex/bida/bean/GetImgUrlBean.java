package com.cyvadex.bida.bean;

/**
 * Answer of an upload (and of the calls that reuse its shape): data.imgurl is the stored image's URL.
 */
public class GetImgUrlBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }
    }
}
