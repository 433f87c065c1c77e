// Row of the chapter page list: holds the ImageView the page is drawn into.
package com.telvavio.appkomikindonew.tester;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavio.appkomikindonew.R;

public class PicHolder extends RecyclerView.ViewHolder {
    /** The page image; also the shared element when the page is opened full size. */
    public ImageView picture;

    PicHolder(View itemView) {
        super(itemView);
        picture = itemView.findViewById(R.id.pic_holder_image);
    }
}
