/*
 * Drives the splash, main tab, search, right menu, home and PDF screens through Robolectric,
 * checking the intents they start and the state they leave behind. The splash screen fills the
 * static ShareData lists, download item and status, which home later reads. Static fields survive
 * between tests, so the tests that depend on that state reset it first. MainActivity hosts five
 * tabs plus a left search panel and a right menu panel, and the search helper waits for the result
 * list to get a new adapter. The PDF tests grant or deny storage permission before the screen
 * starts, because the screen checks it on start.
 */
package com.cyriro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyriro.data.ShareData;
import com.cyriro.ui.SegmentedButton;
import com.cyriro.xml.Item;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

public class MainScreensTest extends AppTest {

    /** Runs the splash screen on emptied ShareData and returns the intent it starts. */
    static Intent splash() throws Exception {
        // Static ShareData survives from earlier tests; emptying it means the assertions see only
        // what this splash run loaded.
        ShareData.listFatawa.clear();
        ShareData.listArticle.clear();
        ShareData.listQarat.clear();
        ShareData.downloadItem = null;
        ShareData.status = "";
        // setup runs the whole create, start and resume cycle. The next screen is started only
        // after loading, so the test waits for the intent with waitForNext instead of reading it
        // at once.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return waitForNext();
    }

    /**
     * A null from leaves the extra out, which gives the default tab.
     */
    static MainActivity main(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (from != null) {
            intent.putExtra("from", from);
        }
        return start(MainActivity.class, intent);
    }

    /**
     * Collects the ids in list order, for assertArrayEquals.
     */
    static String[] ids(List<Item> items) {
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        return ids;
    }

    /** Types the word, pushes the segment, starts the search and returns the listed ids. */
    static String[] search(MainActivity main, String word, int segment, boolean button) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.listSearch);
        // The old adapter is kept because every search installs a new one. Waiting for a different
        // object, rather than a non-empty list, also lets a search with no results finish.
        final Adapter before = list.getAdapter();
        EditText edit = (EditText) main.findViewById(R.id.editTextSeacrch);
        edit.setText(word);
        ((SegmentedButton) main.findViewById(R.id.segmented)).getChildAt(segment).performClick();
        if (button) {
            main.findViewById(R.id.btncancel).performClick();
        } else {
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        waitFor(() -> list.getAdapter() != before);
        // Starting a search clears the field.
        assertEquals("", edit.getText().toString());
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((Item) list.getAdapter().getItem(i));
        }
        return ids(items);
    }

    @Test
    public void splashLoadsTheHomeDataThenOpensMain() throws Exception {
        Intent started = splash();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A successful load leaves status as the string "true".
        assertEquals("true", ShareData.status);
        assertArrayEquals(new String[]{"1010", "1007", "1003"}, ids(ShareData.listFatawa));
        assertEquals("نفقة المطلقة في العدة", ShareData.listFatawa.get(0).getTitle());
        assertArrayEquals(new String[]{"2003", "2002", "2001"}, ids(ShareData.listArticle));
        assertArrayEquals(new String[]{"3003", "3002", "3001"}, ids(ShareData.listQarat));
        // The download item's title and URL are what the home download row shows and what the PDF
        // screen fetches.
        assertEquals("4001", ShareData.downloadItem.getId());
        assertEquals("دليل الفتاوى الميسرة", ShareData.downloadItem.getTitle());
        assertEquals("http://aliftaa.jo/files/download.pdf", ShareData.downloadItem.getUrl());
    }

    @Test
    public void mainShowsFiveTabsWithHomeCurrent() throws Exception {
        MainActivity main = main(null);
        TabHost tabs = main.getTabHost();
        // Tab 4 is home, the tab used when no from extra is given.
        assertEquals(4, tabs.getCurrentTab());
        int[] titles = {R.string.title_activity_about_us, R.string.title_activity_contact_us,
                R.string.title_activity_fatawa, R.string.title_activity_ask_fatawa, R.string.title_activity_home};
        int[] icons = {R.drawable.tab_about, R.drawable.tab_contact, R.drawable.tab_fatwa, R.drawable.tab_ask,
                R.drawable.tab_home};
        Class<?>[] screens = {ServiceActivity.class, ContactUsActivity.class, FatawaActivity.class,
                AskFatawaActivity.class, HomeActivity.class};
        ShadowTabHost shadow = shadowOf(tabs);
        for (int i = 0; i < 5; i++) {
            String title = main.getString(titles[i]);
            // Tab tags are "tab" followed by the localised title, so each spec is looked up by its
            // title.
            TabHost.TabSpec spec = shadow.getSpecByTag("tab" + title);
            View indicator = shadowOf(spec).getIndicatorAsView();
            assertEquals(title, ((TextView) indicator.findViewById(R.id.title)).getText().toString());
            ImageView icon = (ImageView) indicator.findViewById(R.id.icon);
            // The icon is compared by the resource it was created from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        // from "all" keeps home selected, "Y" selects the fatawa tab at 2, and "indextakeFatwa"
        // selects the ask tab at 3.
        assertEquals(4, main("all").getTabHost().getCurrentTab());
        assertEquals(2, main("Y").getTabHost().getCurrentTab());
        main = main("indextakeFatwa");
        assertEquals(3, main.getTabHost().getCurrentTab());
        // onChanged switches to the given tab index.
        main.onChanged(1);
        assertEquals(1, main.getTabHost().getCurrentTab());
        // The same switch is reachable through the listener held in ShareData, which here reaches
        // the last main started.
        ShareData.listener.onChanged(0);
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    @Test
    public void searchListsResultsThatOpenTheirFatwa() throws Exception {
        MainActivity main = main(null);
        // A single-word all-words search on segment 0 finds only 1002.
        assertArrayEquals(new String[]{"1002"}, search(main, "الكسوف", 0, false));
        ListView list = (ListView) main.findViewById(R.id.listSearch);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("صلاة الكسوف وكيفيتها", ((TextView) row.findViewById(R.id.lblListItem)).getText().toString());
        // Tapping a result opens the fatwa details for that result's id.
        list.performItemClick(row, 0, 0);
        Intent intent = next();
        assertEquals(FatwaDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1002", ((Item) intent.getSerializableExtra("item")).getId());
        // the second search replaces the first one's results
        assertArrayEquals(new String[]{"1007", "1008", "1006", "3003"}, search(main, "الربا", 0, true));
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void searchSegmentsPickTheServerSearchType() throws Exception {
        MainActivity main = main(null);
        // all words (3), exact (1), similar (2)
        assertArrayEquals(new String[]{"1002"}, search(main, "الكسوف صلاة", 0, true));
        // With the two words reversed, exact search finds nothing, while all-words search on the
        // same input found 1002, so exact search depends on word order.
        assertArrayEquals(new String[0], search(main, "الكسوف صلاة", 1, true));
        // The same words in the order they appear in 1002's title match exactly.
        assertArrayEquals(new String[]{"1002"}, search(main, "صلاة الكسوف", 1, true));
        // Similar search with one word absent from 1002's title still returns 1002, and also 1005.
        // All-words search on the same pair returns nothing.
        assertArrayEquals(new String[]{"1005", "1002"}, search(main, "الكسوف الربو", 2, true));
        assertArrayEquals(new String[0], search(main, "الكسوف الربو", 0, true));
    }

    @Test
    public void rightMenuEntryOpensFavourites() throws Exception {
        MainActivity main = main(null);
        ListView actions = (ListView) main.findViewById(R.id.listAction);
        // The right menu holds a single entry, the favourites label.
        assertEquals(1, actions.getAdapter().getCount());
        assertEquals(main.getString(R.string.fatawnav), actions.getAdapter().getItem(0));
        shadowOf(actions).performItemClick(0);
        assertEquals(AllFavaActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Expands the group first, since a child only has a flat position while its group is open. The
     * packed child position is turned into that flat position, and the child index is passed as
     * the row id.
     */
    static void clickChild(ExpandableListView lv, int group, int child) {
        lv.expandGroup(group);
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View v = lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
        lv.performItemClick(v, flat, child);
    }

    @Test
    public void homeShowsTheSplashItemsAndOpensThem() throws Exception {
        // Main starts from the splash intent, so ShareData holds the splash items that home lists;
        // home is created with main as its context.
        MainActivity main = start(MainActivity.class, splash());
        HomeActivity home = start(HomeActivity.class, new Intent(main, HomeActivity.class));
        ExpandableListView lv = (ExpandableListView) home.findViewById(R.id.lvExp);
        ExpandableListAdapter groups = lv.getExpandableListAdapter();
        int[] titles = {R.string.title_1, R.string.title_2, R.string.title_3};
        String[][] children = {{"1010", "1007", "1003"}, {"2003", "2002", "2001"}, {"3003", "3002", "3001"}};
        Class<?>[] details = {FatwaDetailsActivity.class, ArticleDetailsActivity.class, QarartDetailsActivity.class};
        Class<?>[] lists = {AllFatawaActivity.class, AllArticleActivity.class, AllQarartActivity.class};
        assertEquals(3, groups.getGroupCount());
        for (int g = 0; g < 3; g++) {
            assertEquals(home.getString(titles[g]), groups.getGroup(g));
            // Each group holds the three splash items plus a fourth row titled with lastitem.
            assertEquals(4, groups.getChildrenCount(g));
            for (int c = 0; c < 3; c++) {
                assertEquals(children[g][c], ((Item) groups.getChild(g, c)).getId());
            }
            assertEquals(home.getString(R.string.lastitem), ((Item) groups.getChild(g, 3)).getTitle());
            clickChild(lv, g, 1);
            Intent intent = next();
            assertEquals(details[g].getName(), intent.getComponent().getClassName());
            assertEquals(children[g][1], ((Item) intent.getSerializableExtra("item")).getId());
            // Only fatawa opened from home carry fromHome "Y"; articles and decisions get no such
            // extra.
            assertEquals(g == 0 ? "Y" : null, intent.getStringExtra("fromHome"));
            // The fourth row opens the full list screen of its group.
            clickChild(lv, g, 3);
            assertEquals(lists[g].getName(), next().getComponent().getClassName());
        }
        assertEquals("دليل الفتاوى الميسرة", text(home, R.id.downTxt));
        home.findViewById(R.id.download).performClick();
        assertEquals(MyPdfViewActivity.class.getName(), next().getComponent().getClassName());

        // The search field and the action list belong to main's left and right panels, and both
        // start hidden.
        View left = main.findViewById(R.id.editTextSeacrch);
        View right = main.findViewById(R.id.listAction);
        assertFalse(left.isShown() || right.isShown());
        home.findViewById(R.id.imageView1).performClick();
        assertTrue(left.isShown());
        // Opening the right panel hides the left one, so the two panels are not shown together
        // here.
        home.findViewById(R.id.imageView2).performClick();
        assertTrue(right.isShown());
        assertFalse(left.isShown());
    }

    @Test
    public void homeSendButtonSwitchesToAskOnlyWhenStatusIsTrue() throws Exception {
        // Lists are emptied so that home starts with no items, leaving status as the only input
        // that varies.
        ShareData.listFatawa.clear();
        ShareData.listArticle.clear();
        ShareData.listQarat.clear();
        ShareData.downloadItem = null;
        // Main is started first, so there is a tab host for home's send area to switch.
        MainActivity main = main(null);
        for (String status : new String[]{"open", "true"}) {
            ShareData.status = status;
            HomeActivity home = start(HomeActivity.class, new Intent());
            home.findViewById(R.id.relativeLayout1).performClick();
            // idle lets the tab switch triggered by the click run before the tab is read.
            idle();
            boolean open = status.equals("true");
            // With status "open" the tab stays on home at 4. With "true" it moves to the ask tab
            // at 3, and only then does the label read sendfatwa.
            assertEquals(open ? 3 : 4, main.getTabHost().getCurrentTab());
            assertEquals(open, home.getString(R.string.sendfatwa).equals(
                    text(home, R.id.textView1)));
        }
    }

    @Test
    public void homePerformSearchOpensBeforeSend() throws Exception {
        ShareData.status = "";
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.performSearch();
        // The BeforeSend intent is started after performSearch returns, so the test waits for it;
        // with an empty status it carries "open" and a fixed message text.
        Intent intent = waitForNext();
        assertEquals(BeforeSend.class.getName(), intent.getComponent().getClassName());
        assertEquals("open", intent.getStringExtra("Key_STATUS"));
        assertEquals("يسرّنا استقبال أسئلتكم الشرعية، وسيُجاب عنها في أقرب وقت ممكن بإذن الله.",
                intent.getStringExtra("text"));
    }

    @Test
    public void pdfIsDownloadedSavedAndOpened() throws Exception {
        Item download = new Item();
        download.setUrl("http://aliftaa.jo/files/download.pdf");
        // The PDF screen downloads from ShareData.downloadItem's URL, so the item is set before
        // the screen starts.
        ShareData.downloadItem = download;
        // Granting storage permission up front lets the screen download without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyPdfViewActivity pdf = start(MyPdfViewActivity.class, new Intent());
        // The screen finishes once it has saved the file and started the viewer, so finishing
        // marks the end of its work.
        waitFor(pdf::isFinishing);
        File file = new File(Environment.getExternalStorageDirectory(), "iftaa/Read.pdf");
        // The file saved under iftaa/Read.pdf must begin with the four PDF signature bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed to the viewer as a content URI from the app's provider, with a read
        // grant.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.cyriro.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pdfScreenClosesWhenStorageIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyPdfViewActivity pdf = start(MyPdfViewActivity.class, new Intent());
        // Without the permission, the screen requests it with code 32 and stays open.
        assertEquals(32, shadowOf(pdf).getLastRequestedPermission().requestCode);
        assertFalse(pdf.isFinishing());
        // A denied result for that request code closes the screen.
        pdf.onRequestPermissionsResult(32, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(pdf.isFinishing());
    }
}
