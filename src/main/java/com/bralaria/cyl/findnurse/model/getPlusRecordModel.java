/*
 * Receive counts, cycle and next receive time for a member benefit batch; mode is an untyped
 * Object.
 */
package com.bralaria.cyl.findnurse.model;

//会员提醒次数
public class getPlusRecordModel {

    public String id;
    public String batchNo;
    public String name;
    public int receiveCount;
    public int receivedCount;
    public int receive;
    public int cycle;
    public String nextReceiveTime;
    public Object mode;
    public String remark;
}
