package com.bralaria.cyl.findnurse.model;

import java.util.List;

/**
 * Announcements of the message centre, one page at a time.
 */
public class MessageCenterListModel {

    public int pages;
    public List<ListModel> list;

    public static class ListModel {

        public String id;
        public String title;
        /**
         * Epoch milliseconds.
         */
        public long publishTime;
        /**
         * 0 while unread, 1 once read.
         */
        public int read;
    }
}
