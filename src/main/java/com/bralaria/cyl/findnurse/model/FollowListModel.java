/*
 * Gson-bound page of studios the user follows, holding a page count and public, mutable rows of
 * studio and institution details.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Studios the user follows, one page at a time.
 */
public class FollowListModel {

    public int pages;
    /**
     * Null when the reply omits the list, because Gson leaves unbound object fields null.
     */
    public List<Listbean> list;

    public static class Listbean {

        public String workExpertStudioId;
        public String workExpertStudioName;
        public String imageUrl;
        public int score;
        public String departmentName;
        public String workId;
        public String workName;
        public String brief;
    }
}
