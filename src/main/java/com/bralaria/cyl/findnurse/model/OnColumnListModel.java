/*
 * Wraps a response made of a message, an int result code and a list of column entries.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class OnColumnListModel {

    /**
     * msg : 成功
     * result : [{"state":1,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","saveInfo":0,"columnId":"de976513-e991-4049-8955-2bf048012139","columnName":"口腔科","columnIndex":4},{"state":1,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","saveInfo":0,"columnId":"9afa7ae8-b487-4c4c-88b8-0b18066422d5","columnName":"主任护师","columnIndex":3},{"state":0,"workId":"979c8b9a-5df4-4a2f-9e24-1716d36a6c76","saveInfo":0,"columnId":"0b465517-9af4-4d64-975b-ab77670e03ac","columnName":"神经内科","columnIndex":4}]
     * resultcode : 20001
     */

    public String msg;
    /**
     * An int here, whereas NewAllChannelModel keeps resultcode as a String.
     */
    public int resultcode;
    public List<Resultbean> result;

    public static class Resultbean {
        /**
         * state : 1
         * workId : 979c8b9a-5df4-4a2f-9e24-1716d36a6c76
         * saveInfo : 0
         * columnId : de976513-e991-4049-8955-2bf048012139
         * columnName : 口腔科
         * columnIndex : 4
         */

        public int state;
        public String workId;
        public String columnId;
        public String columnName;
        /**
         * columnIndex is not unique in the sample: two entries share 4, so it cannot serve as a
         * key.
         */
        public int columnIndex;
        public String isSaveInfo;
        public String workName;
    }
}
