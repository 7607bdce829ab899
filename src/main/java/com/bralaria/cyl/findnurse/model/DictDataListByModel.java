/*
 * Holds one dictionary entry: an int sort order, a description, an id, a name and a value.
 */
package com.bralaria.cyl.findnurse.model;

public class DictDataListByModel {

    public int dictSort;
    public String dictDesc;
    public String id;
    public String dictName;
    public String dictValue;

}
