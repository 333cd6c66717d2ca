/*
 * Serializable wrapper holding an int code and an AppInfo payload, a static nested class needing
 * no outer instance.
 */
package com.pelrovo.onealert.model.dto;

public class AppVersionInfo extends DTOBase {
    private String result;
    private String message;
    public int code;
    public AppInfo data;

    public static class AppInfo{
        public long createTime;
        public int id;
        public String url;
        public String version;
        public int versionCode;
    }
}
