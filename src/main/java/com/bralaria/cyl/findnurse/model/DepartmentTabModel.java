/*
 * Holds a tag's id and name.
 */
package com.bralaria.cyl.findnurse.model;

public class DepartmentTabModel {

    public String id;
    public String tagName;

}
