package com.cyvadex.bida.bean;

/**
 * Answer of a login (WeChat code or SMS code): the access token of the session.
 */
public class GetToKenRet {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
