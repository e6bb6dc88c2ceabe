package com.brideno.core.api.modules.response;

import java.util.List;

/**
 * An item's comments as the server answers them (newest first).
 */
public class CommentsRepository {
    private int totalComments;
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }

    public int getTotalComments() {
        return totalComments;
    }
}
