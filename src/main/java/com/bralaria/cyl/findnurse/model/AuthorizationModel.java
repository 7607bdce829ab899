/*
 * Holds an authorization response made of a message, a string result code and a result, which
 * nests a user record and an easemob record with a list of entities. The classes are plain
 * public-field holders with no logic.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class AuthorizationModel {

    /**
     * msg and resultcode sit beside result as the response envelope; resultcode is a String here.
     */
    public String msg;
    public Resultbean result;
    public String resultcode;

    /**
     * Groups the two parts of the result, user and easemob, which can be read apart from each
     * other.
     */
    public static class Resultbean {

        public Userbean user;
        public Easemobbean easemob;

        /**
         * Many fields here are typed as Object, so each holds a value of any type and must be cast
         * or checked before use.
         */
        public static class Userbean {

            public String id;
            public Object account;
            public String code;
            public String foreignId;
            public String name;
            public int type;
            public int device;
            public Object deviceNo;
            public int newestDevice;
            public int status;
            public int sex;
            public Object birthday;
            public Object beginTime;
            public Object score;
            public Object address;
            public Object detailaddress;
            public String headPicture;
            public String phone;
            public String password;
            public Object city;
            public Object brief;
            public Object openId;
            public String jpushId;
            public Object stopTime;
            public Object voucher;
            public String idfa;
            public String platformId;
            public String appletOpenId;
            public Object creatorId;
            public Object treckId;
            /**
             * createTime is a long, while updateTime below is an untyped Object, so the two are
             * read differently.
             */
            public long createTime;
            public Object creatorName;
            public Object updateTime;
            public Object recommendId;
            public Object paySign;
            public Object nurse;
            public String numberAttribution;
            public Object orderby;
            public Object user;
            public Object ids;
            public Object nurseStatus;
            public Object transaction;
            public Object token;
            public Object userId;
            public Object isNewUser;
            public Object userAddress;
            public Object msg;
            public Object cashwelfareId;
            public Object vipUser;
            public Object balance;
            public Object bgTime;
            public Object enTime;
            public Object area;
            public Object province;
        }

        /**
         * Holds summary fields (count, duration, timestamp, action, path, uri) plus the entities
         * list.
         */
        public static class Easemobbean {

            public int count;
            public int duration;
            public long timestamp;
            public String action;
            public String path;
            public String uri;
            /**
             * Each entry is an Entitiesbean; the list may hold any number of entries, including
             * none.
             */
            public List<Entitiesbean> entities;

            public static class Entitiesbean {

                public String uuid;
                public String type;
                public boolean activated;
                public String nickname;
                public String username;
                /**
                 * created and modified are stored as long values.
                 */
                public long created;
                public long modified;
            }
        }
    }
}
