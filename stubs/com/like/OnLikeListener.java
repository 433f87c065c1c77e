/* Stand-in (not the real library): listener for the like toggle view; only members the app calls. */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);
    void unLiked(LikeButton likeButton);
}
