package com.bralaria.cyl.findnurse.model;

/**
 * Answer to an SMS code request. showImg "1" means an image captcha must be solved first.
 */
public class SendPhoneCodeModel {

    public String showImg;
}
