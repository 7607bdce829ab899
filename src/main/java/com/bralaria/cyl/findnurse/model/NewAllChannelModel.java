/*
 * Wraps a response made of a result code, a message and a list of channel entries, each an id and
 * a name. resultcode is a String, so compare it with equals, not ==.
 */
package com.bralaria.cyl.findnurse.model;

import java.io.Serializable;
import java.util.List;

public class NewAllChannelModel {

    /**
     * resultcode : 20001
     * msg : OK
     * result : [{"workChannelId":"b9be93fe3abda6cd","channelName":"金管家"},{"workChannelId":"9c3b5cddb9edd8f7","channelName":"千色呈净， 清新凡间"},{"workChannelId":"9cc816adb8fd9db7","channelName":"金领航"},{"workChannelId":"9cccb8e54f2b997b","channelName":"周边"},{"workChannelId":"9ccccb248758317b","channelName":"临危不乱"},{"workChannelId":"9ccceb51c7fd0aeb","channelName":"活动"},{"workChannelId":"9ce086d5777f639b","channelName":"虚拟医院"},{"workChannelId":"9cf5fd897dcd0d07","channelName":"2021年6月15日18:39:57"},{"workChannelId":"9cf60b6d68316847","channelName":"科室"},{"workChannelId":"9dd580626935bfbb","channelName":"B了个B"}]
     */

    public String resultcode;
    public String msg;
    public List<Result> result;

    /**
     * The only type here marked Serializable, so a single entry can be written with Java
     * serialization on its own, while the outer NewAllChannelModel cannot.
     */
    public static class Result implements Serializable{
        /**
         * workChannelId : b9be93fe3abda6cd
         * channelName : 金管家
         */

        public String workChannelId;
        public String channelName;
    }

}
