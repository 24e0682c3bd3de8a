/*
 * Plain mutable holder for two strings, content and zeroPadding, with getters, setters and a
 * toString that prints both values; it does no processing of its own.
 */
package com.evnenex.lockly.bean;

public class AESBean {
    private String content;

    private String zeroPadding;

    public String getContent() {
        return content;
    }

    public String getZeroPadding() {
        return zeroPadding;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setZeroPadding(String zeroPadding) {
        this.zeroPadding = zeroPadding;
    }

    @Override
    public String toString() {
        return "AESBean{" +
                "content='" + content + '\'' +
                ", zeroPadding='" + zeroPadding + '\'' +
                '}';
    }
}
