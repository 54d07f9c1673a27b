/*
 * Handles the overflow menu of one post row; PostListAdapter creates one per tap with itself and
 * that post. Edit opens the comment composer in action 5 with the post id and current text. Delete
 * goes back to the adapter's trashPost confirmation, and report goes through ReportLauncher. Share
 * sends a link built from the post id, titled with the author name. It returns true for every
 * item, including unmatched ones, so each click counts as handled.
 */
package com.sylarix.android.forums.post;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.utils.ReportLauncher;
import com.sylarix.android.utils.ShareHelper;

class PostMenuListener implements PopupMenu.OnMenuItemClickListener {

    final PostListAdapter adapter;
    final Post post;

    PostMenuListener(PostListAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                Intent intent = new Intent(adapter.context, Comment_Add.class);
                intent.putExtra("id", post.getPostId());
                intent.putExtra("action", 5);
                intent.putExtra("contenttype", 11);
                intent.putExtra("post", post.getContent());
                adapter.context.startActivity(intent);
                break;
            case R.id.delete:
                adapter.trashPost(post.getPostId());
                break;
            case R.id.report:
                ReportLauncher.openReportActivity(adapter.context, 11,
                        post.getPostId());
                break;
            case R.id.share:
                String postLink = "https://www.discussion-board.example/forum/post/" + post.getPostId();
                ShareHelper.shareText(adapter.context, "post by " + post.getUserName(), postLink);
                break;
        }
        return true;
    }
}
