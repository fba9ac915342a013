/*
 * One widget-list element, filled by Gson through reflection. The JSON key package maps to
 * packageX, and absent keys leave fields null.
 */
package com.brinedor.weather.api.model;

import com.google.gson.annotations.SerializedName;

/** widget接口返回的一个widget */
public class WidgetsBean {
    @SerializedName("package")
    private String packageX;
    private String name;

    public String getPackageX() {
        return packageX;
    }

    public String getName() {
        return name;
    }
}
