package com.brideno.refactor.tab.module;

import androidx.annotation.Nullable;

import com.brideno.core.api.modules.response.CommentsRepository;

/**
 * What the details screen does with the comments CommentHandler loads.
 */
public interface CommentCallbackHandler {
    void onUpdatePaddingBottomForListComment(int pixel);

    void onUpdateComments(@Nullable CommentsRepository response, int heightTabLayout);

    void onRevertPaddingBottomForListComment(int currentHeight);
}
