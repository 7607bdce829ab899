// Stand-in for the xUtils 2 request type (not served by any registry): only the HTTP verbs the callers pick.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
