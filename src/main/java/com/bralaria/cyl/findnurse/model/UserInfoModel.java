package com.bralaria.cyl.findnurse.model;

/**
 * The logged-in user's profile, with its own msg/result/resultcode envelope.
 */
public class UserInfoModel {

    public String resultcode;
    public String msg;
    public ResultBean result;

    /**
     * userSex 0 is one sex, anything else the other; birthDate is in epoch milliseconds; follow 1
     * when the user follows an institution.
     */
    public static class ResultBean {

        private String userName;
        private String userImage;
        private int userSex;
        private long birthDate;
        private double userBalance;
        private int follow;

        public String getUserName() {
            return userName;
        }

        public String getUserImage() {
            return userImage;
        }

        public int getUserSex() {
            return userSex;
        }

        public long getBirthDate() {
            return birthDate;
        }

        public double getUserBalance() {
            return userBalance;
        }

        public int getFollow() {
            return follow;
        }
    }
}
