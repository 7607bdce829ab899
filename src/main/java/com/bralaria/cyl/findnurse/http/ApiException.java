/*
 * Unchecked exception that holds a server error code and message in public fields; the message is
 * not passed to RuntimeException, so read errorMsg rather than getMessage.
 */
package com.bralaria.cyl.findnurse.http;

/**
 *@describe 异常处理
 */
public class ApiException extends RuntimeException {
    public String errorCode;
    public String errorMsg;

    public ApiException(String code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }
}
