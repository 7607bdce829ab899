/*
 * Holds a string id list, an int state, a url and a code.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class IsWriteFlowFormModel {

    public List<String> orderQuestionIdList;
    public int state;
    public String url;
    public String code;

}
