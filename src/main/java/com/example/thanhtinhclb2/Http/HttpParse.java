package com.example.thanhtinhclb2.Http;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a map as a UTF-8 form and returns the reply's text. Callers read the result at once, so a
 * failed request returns the failure's message instead of null.
 */
public class HttpParse {

    public String postRequest(HashMap<String, String> Data, String HttpUrlHolder) {
        HttpServicesClass httpServicesClass = new HttpServicesClass(HttpUrlHolder);
        for (Map.Entry<String, String> entry : Data.entrySet()) {
            httpServicesClass.AddParam(entry.getKey(), entry.getValue());
        }
        try {
            httpServicesClass.ExecutePostRequest();
        } catch (Exception e) {
            return httpServicesClass.getErrorMessage();
        }
        return httpServicesClass.getResponseCode() == 200
                ? httpServicesClass.getResponse() : httpServicesClass.getErrorMessage();
    }
}
