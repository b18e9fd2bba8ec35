// Stand-in for the NoHttp library (not served here): a request whose result is the answer's text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    /**
     * Always decodes as UTF-8 here; NoHttp takes the charset from the Content-Type header.
     */
    @Override
    public String parseResponse(byte[] responseBody) {
        return new String(responseBody, StandardCharsets.UTF_8);
    }
}
