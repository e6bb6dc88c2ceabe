package com.brideno.core;

/**
 * An item of the library: a tab (collection) or a video.
 */
public interface IItem {
    String getType();

    String getDataSource();

    String getItemId();

    boolean isCollection();

    String getSourceId();

    boolean hasComments();

    boolean canWriteComments();

    boolean shouldShowMoreOptions();
}
