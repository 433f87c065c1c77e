/* Stand-in (not the real library): small like toggle view; a click flips the state and tells the listener. */
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) { this(context, null); }

    public LikeButton(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // This shows a system star image with no like animation and reads no like attributes from
        // XML, unlike the library.
        setImageResource(android.R.drawable.btn_star_big_off);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener != null) {
                if (liked) listener.liked(this); else listener.unLiked(this);
            }
        });
    }

    public void setLiked(Boolean value) {
        liked = value != null && value;
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        setSelected(liked);
    }

    public boolean isLiked() { return liked; }

    public void setOnLikeListener(OnLikeListener l) { listener = l; }
}
