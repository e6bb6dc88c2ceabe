/*
 * Opens the details screen of video 101 for the signed-in customer and switches to its comments
 * tab. It then checks the loaded comments, posts a new one through the input row and checks that
 * the new comment shows in the list. Last, it asks the stub server's comments endpoint directly to
 * confirm the post was stored.
 */
package com.brideno.refactor.tab.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.SignedInTestBase;

import org.junit.Test;

import java.util.concurrent.Callable;

public class CommentHandlerTest extends SignedInTestBase {

    @Test
    public void commentsLoadAndANewOneAppears() throws Exception {
        View details = openDetails("101");
        // showTab selects the tab whose text starts with the comments label and returns the
        // details screen's RecyclerView.
        final RecyclerView list = showTab(details, R.string.dv_tab_comments);
        // Row 0 is the comment input and the rows after it show comments, so 3 items here become 4
        // after posting. The adapter may still be null until the tab binds, hence the null check
        // first.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        }));
        // Position 1 should hold the newest comment, which matches the server's newest-first
        // order.
        assertEquals("Glad you like it. See you in week 1.", ((TextView) row(list, 1).findViewById(R.id.comment_content)).getText().toString());

        View input = row(list, 0);
        ((EditText) input.findViewById(R.id.comment_input)).setText("Loving week one");
        input.findViewById(R.id.comment_send).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4;
            }
        }));
        // The posted comment takes position 1, ahead of older ones. Its name comes from the
        // server's record for customer 501, not from the input.
        assertEquals("Loving week one", ((TextView) row(list, 1).findViewById(R.id.comment_content)).getText().toString());
        assertEquals("Alex Member", ((TextView) row(list, 1).findViewById(R.id.comment_name)).getText().toString());
        final String[] answer = new String[1];
        // Reads the server without the adapter, to prove the POST really reached it. The
        // one-element array lets the anonymous listener hand the body back to the test.
        BrowseRepository.send("GET", Config.getBaseUrl() + "apps/" + LVATabUtilities.getAppId() + "/items/video/101/comments", null, new BrowseRepository.Listener() {
            @Override
            public void onAnswer(int code, String body) {
                answer[0] = body;
            }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null && answer[0].contains("Loving week one");
            }
        }));
    }
}
