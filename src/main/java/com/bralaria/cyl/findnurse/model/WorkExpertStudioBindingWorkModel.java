package com.bralaria.cyl.findnurse.model;

/**
 * The institution an expert studio is bound to.
 */
public class WorkExpertStudioBindingWorkModel {

    public String workId;
}
