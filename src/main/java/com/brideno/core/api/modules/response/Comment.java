/*
 * Getters only: nothing here assigns the three strings, so each stays null until a deserialiser
 * fills it.
 */
package com.brideno.core.api.modules.response;

/**
 * One comment on an item.
 */
public class Comment {
    private String name;
    private String content;
    private String date;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
