/*
 * A video's title and its description text.
 */
package com.brideno.event;

public interface IVideo {
    String getTitle();

    String getDescription();
}
