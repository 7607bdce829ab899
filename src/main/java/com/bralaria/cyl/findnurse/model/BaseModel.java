/*
 * Generic response envelope: a message, a payload of type T and a result code held as a String.
 */
package com.bralaria.cyl.findnurse.model;

import java.io.Serializable;

public class BaseModel<T> implements Serializable {
    private static final long serialVersionUID = 6753210234564872868L;

    public String msg;

    /**
     * T is chosen by the user of the class, so the same envelope wraps any payload type.
     */
    public T result;
    public String resultcode;

}
