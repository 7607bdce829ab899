/*
 * Holds a file record for an order: creator and updater ids and names, long create and update
 * times, int state fields, instructions, and file name and content.
 */
package com.bralaria.cyl.findnurse.model;

public class DescriptionByOrderIdModel {

    public String createId;
    public String updateName;
    public int state;
    public String updateId;
    public long createTime;
    public String createName;
    public String fileName;
    public long updateTime;
    public String id;
    public int status;
    public int type;
    public String instructions;
    public String fileContent;

}
