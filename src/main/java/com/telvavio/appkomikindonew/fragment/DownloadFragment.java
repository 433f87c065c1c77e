/*
 * Lists downloaded chapters by walking the folders DownloadChapter writes to:
 * <Documents>/komikindo/<title>/<chapter>/<n>.jpg, under the app's external files dir on API 29+
 * and under the external storage root before that. Each chapter folder holding at least one
 * file is one row. Tapping a row opens ImageDisplay with the folder path and its page files; the delete icon removes
 * the chapter folder (and the title folder once it is empty).
 */
package com.telvavio.appkomikindonew.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.tester.ImageDisplay;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadFragment extends Fragment {

    /** One downloaded chapter folder. */
    static final class DownloadedChapter {
        final String title, chapter;
        final File folder;
        /**
         * Count of all files in the chapter folder when it was scanned, shown in the row text.
         */
        final int pages;

        DownloadedChapter(String title, String chapter, File folder, int pages) {
            this.title = title;
            this.chapter = chapter;
            this.folder = folder;
            this.pages = pages;
        }
    }

    /**
     * Rebuilt from disk on every load; the adapter reads this list directly, and each rebuild is
     * followed by notifyDataSetChanged.
     */
    private final List<DownloadedChapter> chapters = new ArrayList<>();
    private DownloadAdapter adapter;
    private TextView txtEmpty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        txtEmpty = view.findViewById(R.id.download_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rcldownload);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanning here means chapters downloaded or deleted while the screen was hidden show up
        // when it returns.
        load();
    }

    private File rootDir(Context context) {
        // From Android 10 the folder is app-specific external storage; getExternalFilesDir can
        // return null when storage is unavailable, and load treats that as no downloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + "/komikindo");
        }
        // Before Android 10 the folder sits at the root of shared external storage.
        return new File(Environment.getExternalStorageDirectory(), "komikindo");
    }

    private void load() {
        // Clearing first means a missing or unreadable root ends with an empty list and the empty
        // message showing.
        chapters.clear();
        File root = rootDir(requireContext());
        // listFiles returns null when the folder does not exist yet or cannot be read, and then no
        // title is listed.
        File[] titles = root != null ? root.listFiles(File::isDirectory) : null;
        if (titles != null) {
            // Names are compared as text ignoring case, so "Chapter 10" sorts before "Chapter 2".
            Arrays.sort(titles, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File titleDir : titles) {
                File[] chapterDirs = titleDir.listFiles(File::isDirectory);
                if (chapterDirs == null) continue;
                Arrays.sort(chapterDirs, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
                for (File chapterDir : chapterDirs) {
                    File[] pages = chapterDir.listFiles(File::isFile);
                    // A chapter folder with no files is not listed, so it cannot be opened or
                    // deleted from this screen.
                    if (pages == null || pages.length == 0) continue;
                    // The page count counts every file in the folder, not only .jpg files.
                    chapters.add(new DownloadedChapter(titleDir.getName(), chapterDir.getName(), chapterDir, pages.length));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty message shows only when no chapter folder holds a file.
        txtEmpty.setVisibility(chapters.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The chapter's page files (<n>.jpg) in page order, as the "array" extra ImageDisplay reads. */
    private static JSONArray pagePaths(File folder) {
        File[] pages = folder.listFiles(File::isFile);
        JSONArray paths = new JSONArray();
        if (pages == null) return paths;
        // Sorting by the numeric prefix puts 2.jpg before 10.jpg, which a plain name sort would
        // reverse.
        Arrays.sort(pages, (a, b) -> Integer.compare(pageNumber(a), pageNumber(b)));
        for (File page : pages) paths.put(page.getAbsolutePath());
        return paths;
    }

    /**
     * Parses the name up to the first dot: "12.jpg" gives 12 and "7" gives 7; a name that does not
     * parse, such as "cover.jpg" or a number too big for an int, gives Integer.MAX_VALUE and sorts
     * after all numbered pages.
     */
    private static int pageNumber(File page) {
        String name = page.getName();
        int dot = name.indexOf('.');
        try {
            return Integer.parseInt(dot < 0 ? name : name.substring(0, dot));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Deletes children first because File.delete cannot remove a non-empty directory; for a plain
     * file listFiles returns null, so only the file itself is deleted. Failed deletes are ignored,
     * and a folder that still holds files appears again on the next load.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    private void confirmDelete(DownloadedChapter item) {
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.download_delete_confirm, item.title + " - " + item.chapter))
                .setNegativeButton(R.string.download_no, null)
                .setPositiveButton(R.string.download_yes, (dialog, which) -> {
                    deleteRecursive(item.folder);
                    // The title folder is removed only when nothing is left in it; parent.list()
                    // returning null is treated as empty.
                    File parent = item.folder.getParentFile();
                    String[] rest = parent != null ? parent.list() : null;
                    if (parent != null && (rest == null || rest.length == 0)) {
                        //noinspection ResultOfMethodCallIgnored
                        parent.delete();
                    }
                    // The dialog can outlive the fragment, and load calls requireContext, so it
                    // runs only while the fragment is still added.
                    if (isAdded()) load();
                })
                .show();
    }

    private class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final DownloadedChapter item = chapters.get(position);
            holder.title.setText(item.title);
            // The row text comes from a format string filled with the chapter folder name and the
            // page count.
            holder.chapter.setText(getString(R.string.download_chapter_pages, item.chapter, item.pages));
            holder.itemView.setOnClickListener(v -> {
                // ImageDisplay gets the folder path, the sorted page paths as JSON text and the
                // title folder's name.
                Intent intent = new Intent(requireContext(), ImageDisplay.class);
                intent.putExtra("folderPath", item.folder.getAbsolutePath());
                intent.putExtra("array", pagePaths(item.folder).toString());
                intent.putExtra("title", item.title);
                // Downloaded chapters have no source URL here, so an empty string is sent.
                intent.putExtra("urlchapter", "");
                startActivity(intent);
            });
            // Deletion always goes through a confirmation dialog first.
            holder.delete.setOnClickListener(v -> confirmDelete(item));
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title, chapter;
            final ImageView delete;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.download_title);
                chapter = itemView.findViewById(R.id.download_chapter);
                delete = itemView.findViewById(R.id.download_delete);
            }
        }
    }
}
