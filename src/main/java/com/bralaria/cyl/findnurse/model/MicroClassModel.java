package com.bralaria.cyl.findnurse.model;

/**
 * Micro classes of the home page. Only the list entry is used.
 */
public class MicroClassModel {

    public static class ListBean {

        /**
         * 1 article (shows cover), 2 video (thumbnail taken from url).
         */
        private int type;
        private String title;
        private String cover;
        private String url;
        private String videoTime;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getVideoTime() {
            return videoTime;
        }
    }
}
