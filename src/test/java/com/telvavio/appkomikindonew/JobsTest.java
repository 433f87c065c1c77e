/*
 * Robolectric tests that each drive one job through the app's own screens: home lists, search,
 * favourites, comments, push, settings, readers, downloads, history, bug reports and the first-run
 * flow. Before each test a new ComicApiServer is started and Config.setBaseUrl points every
 * endpoint at it; it is stopped after each test. Because responses arrive after setup returns,
 * tests use waitUntil, which idles the main looper between polls. shows searches a view tree for
 * text, and firstRow forces a RecyclerView layout so its rows exist. Thread counts of Volley
 * dispatchers and Timer threads check that screens stop their background work.
 */
package com.telvavio.appkomikindonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.telvavio.appkomikindonew.Activity.ActivityBugSaran;
import com.telvavio.appkomikindonew.Activity.ActivityComment;
import com.telvavio.appkomikindonew.Activity.ActivityDaftarMember;
import com.telvavio.appkomikindonew.Activity.ActivityDownloads;
import com.telvavio.appkomikindonew.Activity.DownloadChapter;
import com.telvavio.appkomikindonew.Activity.ListChapterAllActivity;
import com.telvavio.appkomikindonew.Activity.ModeSliderActivity;
import com.telvavio.appkomikindonew.Activity.PrivacyAggrementActivity;
import com.telvavio.appkomikindonew.Activity.ProgressUnduhan;
import com.telvavio.appkomikindonew.Activity.ViewKomikActivity;
import com.telvavio.appkomikindonew.notifications.PushLinkActivity;
import com.telvavio.appkomikindonew.singlepost.chapter_result.ResultChapterId;
import com.telvavio.appkomikindonew.utils.Config;
import com.telvavio.stubs.server.ComicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** One job each, from the app's own screens, against the comic API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * A new server for each test, so records such as bugReports start empty every time.
     */
    private ComicApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ComicApiServer();
        // The URL returned by start is what every Config endpoint is built from; tests build their
        // intents from Config.JSON_URL_HOME for the same reason.
        Config.setBaseUrl(server.start());
    }

    @After
    public void stopServer() {
        // Runs after each test, including failed ones.
        server.stop();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds plus idle time, and idles the
     * main looper on each pass so callbacks posted there (such as request responses) can run. It
     * fails with an assertion if the condition is still false after a last idle. AppStartTest uses
     * it too.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds ends the loop with
        // no wait.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle, so work posted during the final sleep still counts before the assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search for any TextView (buttons and edit texts included) whose text contains
     * the string; containment means "Chapter" also matches "Chapter 1".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances; a request queue that has
     * been stopped no longer adds to it.
     */
    private static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    private static View root(Activity activity) {
        // The decor view holds the whole window, so shows also searches the toolbar and other
        // views outside the content layout.
        return activity.getWindow().getDecorView();
    }

    private MainActivity home() {
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeListsTheLatestComicsAndItsRefreshRecreatesTheHome() throws Exception {
        long dispatchersBefore = volleyDispatchers();
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitUntil(() -> shows(root(main), "Pedang Langit"));
        waitUntil(() -> volleyDispatchers() <= dispatchersBefore);
        main.findViewById(R.id.refresh).performClick();
        waitUntil(() -> controller.get() != main && shows(root(controller.get()), "Pedang Langit"));
    }

    @Test
    public void homeListLoadsAfterAFailedPageAndARebuiltViewStartsAgainFromPageOne() throws Exception {
        // Stopped before the home is built, so the first page request fails.
        server.stop();
        MainActivity main = home();
        // get throws if the home has no FragmentManga among its children, which fails the test at
        // once.
        androidx.fragment.app.Fragment manga = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.telvavio.appkomikindonew.fragment.FragmentManga).findFirst().get();
        // A hidden progress bar is the sign that the failed first request was handled.
        waitUntil(() -> manga.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The returned URL is not passed to Config again, so the test relies on the server coming
        // back at the address set in startServer.
        server.start();
        // Scrolling to the end must load the list now that the server answers, even though the
        // first page had failed.
        dragToTheEnd(manga.getView().findViewById(R.id.rclviewmore));
        waitUntil(() -> shows(manga.getView().findViewById(R.id.rclviewmore), "Pedang Langit"));
        dragToTheEnd(manga.getView().findViewById(R.id.rclviewmore));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Detaching and reattaching with commitNow destroys and recreates the fragment's view
        // synchronously; the list must then fill again from page one.
        manga.getParentFragmentManager().beginTransaction().detach(manga).commitNow();
        manga.getParentFragmentManager().beginTransaction().attach(manga).commitNow();
        waitUntil(() -> shows(manga.getView().findViewById(R.id.rclviewmore), "Pedang Langit"));
    }

    /**
     * Synthetic swipe: firstRow lays the list out first so it has rows to scroll, then a press at
     * y = 600 moves to y = 300 and lifts, dragging the content up by 300 pixels.
     */
    private static void dragToTheEnd(androidx.recyclerview.widget.RecyclerView list) {
        firstRow(list);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void anOnboardedStartOpensHomeAndNothingElse() {
        RuntimeEnvironment.getApplication().getSharedPreferences("splash_screen", 0).edit().putInt("status", 1).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Status 1 in splash_screen skips onboarding, so the first started activity is
        // MainActivity.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Each getNextStartedActivity call consumes one intent, so null here proves the splash
        // started nothing else.
        assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void searchListsMatchesAndRefusesAnEmptyQuery() throws Exception {
        MainActivity main = home();
        // Switching tabs runs a fragment transaction, which the idle below completes before the
        // search views are used.
        main.findViewById(R.id.navigation_search).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The edit text is still empty here, so the click must only show the empty-query toast.
        main.findViewById(R.id.btn_search).performClick();
        assertEquals(main.getString(R.string.search_empty_query), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edt_search)).setText("naga");
        main.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> shows(main.findViewById(R.id.rclsearch), "Naga Giok"));
    }

    @Test
    public void favouriteAddedOnTheComicPageShowsInFavourites() throws Exception {
        SinglePost post = Robolectric.buildActivity(SinglePost.class, comic("kota-malam", "Kota Malam")).setup().get();
        // Waiting for "Chapter" makes sure the comic page has loaded before favourite is pressed.
        waitUntil(() -> shows(root(post), "Chapter"));
        post.findViewById(R.id.favorit_button).performClick();
        // A new home reads favourites afresh, so the row must come from stored data, not from the
        // SinglePost instance.
        MainActivity main = home();
        main.findViewById(R.id.navigation_rak).performClick();
        waitUntil(() -> shows(main.findViewById(R.id.rclfavorit), "Kota Malam"));
    }

    @Test
    public void commentIsSentAndShown() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityComment.class).putExtra("title", "Naga Giok");
        ActivityComment comment = Robolectric.buildActivity(ActivityComment.class, open).setup().get();
        // The input and send button must be on screen without any prior sign-in step.
        assertTrue(comment.findViewById(R.id.comment_input).isShown() && comment.findViewById(R.id.comment_button).isShown());
        ((EditText) comment.findViewById(R.id.comment_input)).setText("Seru sekali");
        comment.findViewById(R.id.comment_button).performClick();
        // The sent comment has to show in the list after the server has answered.
        waitUntil(() -> shows(comment.findViewById(R.id.comment_list), "Seru sekali"));
    }

    @Test
    public void pushPostsANotificationAndItsTapOpensTheComic() {
        Context app = RuntimeEnvironment.getApplication();
        // The notification permission is granted first, so only the message content decides
        // whether anything is posted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FirebaseCloudMessagingService service = Robolectric.setupService(FirebaseCloudMessagingService.class);
        // A message with empty data and no notification part must post nothing (checked on the
        // next line).
        service.onMessageReceived(new RemoteMessage(new java.util.HashMap<>(), null));
        assertEquals(0, Shadows.shadowOf(manager).size());
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("url", Config.JSON_URL_HOME + "komik/naga-giok");
        // Carries both a notification part and a "url" data entry; the URL must reach SinglePost
        // unchanged as its urlpostsingle extra.
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Chapter baru", "Naga Giok 4")));
        assertEquals(1, Shadows.shadowOf(manager).size());
        android.app.Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Chapter baru", Shadows.shadowOf(shown).getContentTitle().toString());
        // getSavedIntent exposes the intent inside the PendingIntent, which is started here as
        // PushLinkActivity to mimic a tap.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        PushLinkActivity link = Robolectric.buildActivity(PushLinkActivity.class, tap).setup().get();
        Intent next = Shadows.shadowOf(link).getNextStartedActivity();
        assertEquals(SinglePost.class.getName(), next.getComponent().getClassName());
        assertEquals(Config.JSON_URL_HOME + "komik/naga-giok", next.getStringExtra("urlpostsingle"));
    }

    @Test
    public void pushTurnedOffInSettingsIsStored() {
        MainActivity main = home();
        main.findViewById(R.id.navigation_setting).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Switch toggle = main.findViewById(R.id.switch_push);
        // Brings the switch to on first, so the next click always ends in off whatever its
        // starting state was.
        if (!toggle.isChecked()) toggle.performClick();
        toggle.performClick();
        assertFalse(toggle.isChecked());
        // Only checks that a "status" entry exists in notifbackground, not its value.
        assertTrue(main.getSharedPreferences("notifbackground", 0).contains("status"));
        assertNotNull(((TextView) main.findViewById(R.id.txt_push_summary)).getText());
    }

    @Test
    public void chapterOpensInTheReaderWithItsPages() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.telvavio.appkomikindonew.tester.ImageDisplay.class)
                .putExtra("urlchapter", Config.JSON_URL_HOME + "chapter/pedang-langit/1")
                .putExtra("title", "Pedang Langit");
        Activity reader = Robolectric.buildActivity(com.telvavio.appkomikindonew.tester.ImageDisplay.class, open).setup().get();
        androidx.recyclerview.widget.RecyclerView pages = reader.findViewById(R.id.recycler);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
        assertTrue(shows(root(reader), "Chapter 1"));
        // Kept by identity: reload must install a new adapter object, not only refresh the old
        // one.
        Object shown = pages.getAdapter();
        reader.findViewById(R.id.reload).performClick();
        waitUntil(() -> pages.getAdapter() != shown && pages.getAdapter().getItemCount() > 0);
    }

    @Test
    public void firstRunSignsInThroughGoogleAndOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        // The agreement is marked as accepted but splash_screen has no status, so the splash shows
        // its sign-in step instead of going home.
        app.getSharedPreferences("privacy_policy", 0).edit().putBoolean("status", true).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        splash.findViewById(R.id.signin).performClick();
        // getNextStartedActivityForResult returns the sign-in request so that receiveResult can
        // answer that same request.
        Intent request = Shadows.shadowOf(splash).getNextStartedActivityForResult().intent;
        // Answers the request with RESULT_OK and email, id and idToken extras; FirebaseAuth must
        // then report that email and the splash must start MainActivity.
        Shadows.shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("email", "pembaca@example.com").putExtra("id", "42").putExtra("idToken", "token"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pembaca@example.com", com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoChaptersDownloadBehindTheRewardedAdAndOpenOffline() throws Exception {
        // The comic page is loaded before the download picker is opened with only the comic's
        // title.
        SinglePost single = Robolectric.buildActivity(SinglePost.class, comic("pedang-langit", "Pedang Langit")).setup().get();
        waitUntil(() -> shows(root(single), "Chapter"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadChapter.class).putExtra("title", "Pedang Langit");
        // windowFocusChanged(true) also delivers window focus to the picker after setup.
        DownloadChapter pick = Robolectric.buildActivity(DownloadChapter.class, open).setup().windowFocusChanged(true).get();
        android.widget.GridView grid = pick.findViewById(R.id.grid_chapter);
        // The grid must list all three chapters of this comic before any is picked.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        for (int i = 0; i < 2; i++) {
            ((android.widget.CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_download_check)).setChecked(true);
        }
        pick.findViewById(R.id.download).performClick();
        // peekNextStartedActivity looks without consuming, so the next line can still take the
        // intent.
        waitUntil(() -> Shadows.shadowOf(pick).peekNextStartedActivity() != null);
        Intent progress = Shadows.shadowOf(pick).getNextStartedActivity();
        assertEquals(ProgressUnduhan.class.getName(), progress.getComponent().getClassName());
        Robolectric.buildActivity(ProgressUnduhan.class, progress).setup();
        // The default is 1, so a missing "download" entry is not taken as finished; 0 means the
        // progress screen has completed.
        waitUntil(() -> pick.getSharedPreferences("status_download", 0).getInt("download", 1) == 0);
        ActivityDownloads downloads = Robolectric.buildActivity(ActivityDownloads.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = downloads.findViewById(R.id.rcldownload);
        // The downloads list must hold exactly the two chapters that were ticked.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        firstRow(list).performClick();
        Intent offline = Shadows.shadowOf(downloads).getNextStartedActivity();
        Activity reader = Robolectric.buildActivity(com.telvavio.appkomikindonew.tester.ImageDisplay.class, offline).setup().get();
        androidx.recyclerview.widget.RecyclerView pages = reader.findViewById(R.id.recycler);
        // No waitUntil here: the offline reader has to have its pages right after setup.
        assertTrue(pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
    }

    /**
     * Builds the SinglePost intent from the server's komik endpoint and an image path on the same
     * server, so every load in these tests stays on the server started for the test.
     */
    private static Intent comic(String slug, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), SinglePost.class)
                .putExtra("urlpostsingle", Config.JSON_URL_HOME + "komik/" + slug)
                .putExtra("urlimage", Config.JSON_URL_HOME + "img/336699.png")
                .putExtra("title", title);
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out; measure(0, 0) passes
     * unspecified specs, and layout gives a 480 × 2000 area. Returns null while the list is empty,
     * which waitUntil callers rely on.
     */
    static View firstRow(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(0);
    }

    @Test
    public void allChaptersAreListedAndSortedFromTheMenu() throws Exception {
        SinglePost post = Robolectric.buildActivity(SinglePost.class, comic("naga-giok", "Naga Giok")).setup().get();
        waitUntil(() -> shows(root(post), "Chapter"));
        post.findViewById(R.id.btn_seeall).performClick();
        Activity all = Robolectric.buildActivity(ListChapterAllActivity.class, Shadows.shadowOf(post).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = all.findViewById(R.id.recycler_view);
        // This comic has four chapters, and the first row must be the highest-numbered one before
        // sorting.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(shows(firstRow(list), "Chapter 4"));
        all.findViewById(R.id.sort).performClick();
        ((android.widget.ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).performItemClick(null, 0, 0);
        assertTrue(shows(firstRow(list), "Chapter 1"));
    }

    @Test
    public void aReadChapterIsRememberedAndThePageOffersToContinue() throws Exception {
        org.robolectric.android.controller.ActivityController<SinglePost> page =
                Robolectric.buildActivity(SinglePost.class, comic("sekolah-bintang", "Sekolah Bintang")).setup();
        androidx.recyclerview.widget.RecyclerView chapters = page.get().findViewById(R.id.recycler_chapter);
        waitUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 1);
        // Opening a chapter from its row records it as read and starts a reader.
        firstRow(chapters).findViewById(R.id.cardview).performClick();
        waitUntil(() -> Shadows.shadowOf(page.get()).peekNextStartedActivity() != null);
        // Pausing and resuming makes the page show its state again, and the read-now button must
        // then say Lanjutkan Baca.
        page.pause().resume();
        assertEquals("Lanjutkan Baca", ((TextView) page.get().findViewById(R.id.txt_readnow)).getText().toString());
    }

    @Test
    public void aReadChapterShowsInTheShelfHistoryOpensTheReaderAndIsDeleted() throws Exception {
        SinglePost post = Robolectric.buildActivity(SinglePost.class, comic("sekolah-bintang", "Sekolah Bintang")).setup().get();
        androidx.recyclerview.widget.RecyclerView chapters = post.findViewById(R.id.recycler_chapter);
        waitUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 1);
        // The reader intent is left in the queue; the shelf history below must show the chapter
        // anyway.
        firstRow(chapters).findViewById(R.id.cardview).performClick();
        MainActivity main = home();
        main.findViewById(R.id.navigation_rak).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView history = main.findViewById(R.id.rclhistory);
        waitUntil(() -> history.getAdapter().getItemCount() == 1);
        View row = firstRow(history);
        // The history row must show the title and the last chapter read.
        assertTrue(shows(row, "Sekolah Bintang") && shows(row, "Terakhir di baca Ch 1"));
        row.findViewById(R.id.cardview_result_list_manga).performClick();
        Intent read = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ResultChapterId.class.getName(), read.getComponent().getClassName());
        // The history row must reopen the chapter that was read, passed as the "chapter" extra
        // "1".
        assertEquals("1", read.getStringExtra("chapter"));
        row.findViewById(R.id.menu).performClick();
        ((android.widget.ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).performItemClick(null, 0, 0);
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(
                new com.telvavio.appkomikindonew.database.DatabaseHandler(main).getReadableDatabase(), "history"));
    }

    @Test
    public void chapterOpensInTheSliderModePageByPage() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ModeSliderActivity.class)
                .putExtra("urlchapter", Config.JSON_URL_HOME + "chapter/naga-giok/2")
                .putExtra("title", "Naga Giok").putExtra("chapter", "2");
        Activity slider = Robolectric.buildActivity(ModeSliderActivity.class, open).setup().get();
        androidx.recyclerview.widget.RecyclerView pager = slider.findViewById(R.id.slider_pager);
        waitUntil(() -> pager.getAdapter().getItemCount() > 0);
        // The page counter must start at the first page, in the form "1 / total".
        assertTrue(((TextView) slider.findViewById(R.id.slider_page)).getText().toString().startsWith("1 / "));
    }

    @Test
    public void chapterOpensInTheWebViewReaderAndItsAutoscrollEndsWithIt() throws Exception {
        // With autoscroll on, the web reader starts one java.util.Timer, whose thread gets the
        // default "Timer-" name counted by timerThreads.
        RuntimeEnvironment.getApplication().getSharedPreferences("autoscroll", 0).edit().putBoolean("status", true).commit();
        long timers = timerThreads();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResultChapterId.class)
                .putExtra("urlchapter", Config.JSON_URL_HOME + "chapter/kota-malam/1")
                .putExtra("title", "Kota Malam");
        org.robolectric.android.controller.ActivityController<ResultChapterId> controller =
                Robolectric.buildActivity(ResultChapterId.class, open).setup();
        android.webkit.WebView web = controller.get().findViewById(R.id.webView);
        waitUntil(() -> Shadows.shadowOf(web).getLastLoadData() != null);
        assertTrue(Shadows.shadowOf(web).getLastLoadData().data.contains("<img"));
        // Exactly one new timer thread must exist while the chapter is open.
        assertEquals(timers + 1, timerThreads());
        // After pause, stop and destroy, the timer thread must end, bringing the count back to
        // where it started.
        controller.pause().stop().destroy();
        waitUntil(() -> timerThreads() == timers);
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void readNowOnAnUnreadComicOpensItsFirstChapterOnEachTap() throws Exception {
        SinglePost post = Robolectric.buildActivity(SinglePost.class, comic("kota-malam", "Kota Malam")).setup().get();
        waitUntil(() -> shows(root(post), "Chapter"));
        // Two taps must start two activities; each getNextStartedActivity below consumes one, and
        // both must open chapter "1" of this unread comic.
        post.findViewById(R.id.card_readnow).performClick();
        post.findViewById(R.id.card_readnow).performClick();
        assertEquals("1", Shadows.shadowOf(post).getNextStartedActivity().getStringExtra("chapter"));
        assertEquals("1", Shadows.shadowOf(post).getNextStartedActivity().getStringExtra("chapter"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyTheReadChapterRowSaysReadAgainWhenItsRowIsReused() throws Exception {
        SinglePost post = Robolectric.buildActivity(SinglePost.class, comic("pedang-langit", "Pedang Langit")).setup().get();
        androidx.recyclerview.widget.RecyclerView chapters = post.findViewById(R.id.recycler_chapter);
        waitUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 3);
        // Marks the first chapter as read before rows are bound.
        firstRow(chapters).findViewById(R.id.cardview).performClick();
        androidx.recyclerview.widget.RecyclerView.Adapter rows = chapters.getAdapter();
        // One holder bound first to position 0 and then to 1 mimics row reuse; "Baca Lagi" must
        // appear for the read chapter and be cleared for the next.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.createViewHolder(chapters, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        assertTrue(shows(row.itemView, "Baca Lagi"));
        rows.bindViewHolder(row, 1);
        assertFalse(shows(row.itemView, "Baca Lagi"));
    }

    @Test
    public void bugReportIsSentForTheComic() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityBugSaran.class).putExtra("title_manga", "Naga Giok");
        ActivityBugSaran bug = Robolectric.buildActivity(ActivityBugSaran.class, open).setup().get();
        assertTrue(bug.findViewById(R.id.bug_saran_input).isShown() && bug.findViewById(R.id.bug_saran_button).isShown());
        ((EditText) bug.findViewById(R.id.bug_saran_input)).setText("Gambar chapter 2 pecah");
        bug.findViewById(R.id.bug_saran_button).performClick();
        // bugReports holds each report the server received; exactly one must arrive and the screen
        // must close itself.
        waitUntil(() -> server.bugReports.size() == 1 && bug.isFinishing());
        // The report's title comes from the title_manga extra.
        assertEquals("Naga Giok", server.bugReports.get(0).get("title").getAsString());
    }

    @Test
    public void firstRunAgreementIsAcceptedOnceAndNotAskedAgain() {
        SplashScreen first = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With no stored preferences, the splash asks for the agreement with
        // startActivityForResult.
        Intent ask = Shadows.shadowOf(first).getNextStartedActivityForResult().intent;
        PrivacyAggrementActivity agreement = Robolectric.buildActivity(PrivacyAggrementActivity.class, ask).setup().get();
        agreement.findViewById(R.id.btSubmit).performClick();
        // Submitting without ticking the box must keep the agreement open.
        assertFalse(agreement.isFinishing());
        ((android.widget.CheckBox) agreement.findViewById(R.id.cb_agree)).setChecked(true);
        agreement.findViewById(R.id.btSubmit).performClick();
        assertTrue(agreement.isFinishing());
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = Shadows.shadowOf(again).getNextStartedActivity();
        // The second splash may start nothing or another screen, but never the agreement again.
        assertTrue(next == null || !next.getComponent().getClassName().equals(PrivacyAggrementActivity.class.getName()));
    }

    @Test
    public void everyTabAndScreenInflatesWithItsViews() throws Exception {
        MainActivity main = home();
        // The settings tab has its own test; opening it here would bind PushTopics.sync to this test.
        int[][] tabs = {{R.id.navigation_rak, R.id.rclfavorit}, {R.id.navigation_search, R.id.edt_search},
                {R.id.navigation_unduhan, R.id.rcldownload}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(main.findViewById(tab[1]));
        }
        Intent chapter = new Intent(RuntimeEnvironment.getApplication(), ViewKomikActivity.class)
                .putExtra("urlchapter", Config.JSON_URL_HOME + "chapter/naga-giok/1").putExtra("title", "Naga Giok");
        Activity pages = Robolectric.buildActivity(ViewKomikActivity.class, chapter).setup().get();
        // The chapter page must show its title once it has loaded from the server.
        waitUntil(() -> shows(root(pages), "Naga Giok"));
        Activity member = Robolectric.buildActivity(ActivityDaftarMember.class).setup().get();
        // The member screen must render its Member Pro text without any network wait.
        assertTrue(shows(root(member), "Member Pro"));
    }
}
