package com.welnotec.wtms.model.base;

import com.welnotec.wtms.model.annotation.API;

import java.lang.annotation.Annotation;

public class BaseRequest {
    private String api = "";

    public String getApi() {
        // Only API annotations on the class are read; other runtime annotations are skipped,
        // and if several API annotations are present the last wins.
        Annotation[] annotations = this.getClass().getAnnotations();
        for (Annotation annotation : annotations) {
            if (!(annotation instanceof API)) {
                continue;
            }
            API requestUrl = (API) annotation;
            api = requestUrl.value();
        }
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }
}
