/*
 * Jackson model of the older login and registration answer; unknown fields are skipped so extra
 * server fields don't break parsing, and the data sits in the nested result object.
 */
package com.bralaria.cyl.findnurse.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 旧版登录/注册接口的返回（Jackson 解析），只取用到的字段
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Login {

    public Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Static so Jackson can create it without an outer Login. A missing nurseOrderSize stays 0 and
     * missing strings stay null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {
        /** 护士 / 企业 / 用户 */
        public String personType;
        public String token;
        public String personId;
        public String headPicture;
        public String name;
        public int nurseOrderSize;

        public String getPersonType() {
            return personType;
        }

        public String getToken() {
            return token;
        }

        public String getPersonId() {
            return personId;
        }

        public String getHeadPicture() {
            return headPicture;
        }

        public String getName() {
            return name;
        }

        public int getNurseOrderSize() {
            return nurseOrderSize;
        }
    }
}
