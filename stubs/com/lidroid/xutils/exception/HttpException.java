// Stand-in for the xUtils 2 HTTP failure (not served by any registry): an HTTP status code or the I/O error behind a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * The HTTP status of the response, or 0 when no response arrived.
     */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
