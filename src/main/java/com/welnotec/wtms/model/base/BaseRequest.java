package com.welnotec.wtms.model.base;

import com.welnotec.wtms.model.annotation.API;

import java.lang.annotation.Annotation;

public class BaseRequest {
    private String api = "";

    public String getApi() {
        // Every annotation on the class is cast to API. Any other runtime annotation throws
        // ClassCastException, and if several are present the last wins.
        Annotation[] annotations = this.getClass().getAnnotations();
        for (Annotation annotation : annotations) {
            API requestUrl = (API) annotation;
            api = requestUrl.value();
        }
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }
}
