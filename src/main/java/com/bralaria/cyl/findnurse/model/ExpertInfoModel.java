/*
 * Wraps a single WorkExpertBean from ExpertModel behind a private field with a getter and a
 * setter.
 */
package com.bralaria.cyl.findnurse.model;

public class ExpertInfoModel {

    private ExpertModel.WorkExpertBean workExpert;

    /**
     * Returns the stored bean itself, so changes made through it affect this model.
     */
    public ExpertModel.WorkExpertBean getWorkExpert() {
        return workExpert;
    }

    /**
     * Stores the given reference without copying; null is accepted.
     */
    public void setWorkExpert(ExpertModel.WorkExpertBean workExpert) {
        this.workExpert = workExpert;
    }
}
