/*
 * Extends JddBaseEntity with a status flag and a nested Data of public strings: two nickname forms
 * and three image URLs of different sizes, all null until set.
 */
package com.dalvotia.app.api.user;

import com.dalvotia.app.api.discovery.JddBaseEntity;

/**
 * desc:用户信息
 */

public class JdUserInfo extends JddBaseEntity {
    public Data data;
    public boolean status;

    public static class Data {
        /**
         * 用户昵称
         */
        public String nickname;
        /**
         * 用户展示名称
         */
        public String nicknameShow;


        /**
         * 小图
         */
        public String yunSmaImageUrl;
        /**
         * 中等图
         */
        public String yunMidImageUrl;
        /**
         * 大图
         */
        public String yunBigImageUrl;
    }
}
