// Stand-in for the NoHttp library (not served here): the HTTP methods a request can use.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    /**
     * Only POST here; NoHttp's enum also has GET, PUT and others.
     */
    POST
}
