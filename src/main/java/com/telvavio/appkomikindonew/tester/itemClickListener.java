// Tap callbacks of the chapter reader: a page in the page list, or a folder of downloaded pages.
package com.telvavio.appkomikindonew.tester;

import java.util.ArrayList;

public interface itemClickListener {

    /** A page was tapped; holder is its row, position its index in allPicture. */
    void onPicClicked(PicHolder holder, int position, ArrayList<pictureFacer> allPicture);

    /** A folder of pages was tapped. */
    void onPicClicked(String pictureFolderPath, String folderName);
}
