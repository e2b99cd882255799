package com.ralreren.letsgo.data.extra;

import java.io.Serializable;

/**
 * The WeChat sns/userinfo reply; only the avatar url is read.
 */
public class WeChatUserInfo implements Serializable {
    private String headimgurl;

    public WeChatUserInfo() {
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
