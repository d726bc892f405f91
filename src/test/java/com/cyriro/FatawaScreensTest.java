/*
 * Drives the fatawa tab, the fatwa, article and decision screens and the favourites list through
 * Robolectric, checking what each screen shows and which intent it starts. Tests typically start
 * an activity with start, use waitFor until its list or text has loaded, then click and read the
 * started intent back through next(); a null from next() means nothing was started. The static
 * helpers build item intents, click ExpandableListView rows by flat position, and hold the list,
 * share and open assertions that several tests share. The expected ids and titles follow the fixed
 * data these screens load, so they change together with it.
 */
package com.cyriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriro.database.DBHelper;
import com.cyriro.ui.SegmentedButton;
import com.cyriro.xml.Item;
import com.cyriro.xml.SubCategory;
import com.cyriro.xml.XMLParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

/** The fatawa tab, the fatwa, article and decision lists and details, the favourites. */
public class FatawaScreensTest extends AppTest {

    /**
     * Builds an intent for cls carrying an Item with only its id set, under the "item" extra that
     * the detail screens receive and assertOpens reads back.
     */
    static Intent with(Class<?> cls, String id) {
        Item item = new Item();
        item.setId(id);
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("item", item);
    }

    /**
     * Clicks the row at flat position pos, where groups and the children of expanded groups share
     * one numbering. For example, with group 0 expanded over two children, positions 0 to 3 are
     * group 0, its two children and group 1. The flat adapter's own view and id are passed, so the
     * list handles the click like a tap: it toggles a group or opens a child.
     */
    static void clickFlat(ExpandableListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /** Waits for the list to fill, checks its item ids and clicks the item at position click. */
    static Intent listAndClick(Activity a, int listId, int click, String... ids) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        // Loading is asynchronous, so the adapter is only read once it is set. The count check
        // catches extra or missing rows before the ids are compared in order.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(ids.length, list.getAdapter().getCount());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], ((Item) list.getAdapter().getItem(i)).getId());
        }
        list.performItemClick(list.getAdapter().getView(click, null, list), click, click);
        // The intent started by the click, for assertOpens to check.
        return next();
    }

    /**
     * Taps the share icon and expects a chooser that wraps a SEND intent, with the item's link as
     * its text and the item's title as its subject.
     */
    static void assertShare(Activity a, String url, String title) {
        a.findViewById(R.id.shareImage).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Checks both the target screen and the id of the Item under "item", so a click that opens the
     * right screen for the wrong row still fails.
     */
    static void assertOpens(Intent intent, Class<?> cls, String itemId) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(itemId, ((Item) intent.getSerializableExtra("item")).getId());
    }

    /**
     * AllFatawaActivity takes the search type, the category id and the category name as three
     * string extras, and all three are compared.
     */
    static void assertAllFatawa(Intent intent, String type, String category, String name) {
        assertEquals(AllFatawaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(category, intent.getStringExtra("category"));
        assertEquals(name, intent.getStringExtra("catName"));
    }

    /**
     * The category adapter is only set once loading finishes, so callers get the list only after
     * it exists.
     */
    static ExpandableListView fatawaList(FatawaActivity a) throws Exception {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.lvExp);
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    @Test
    public void fatawaTabListsCategoriesOneOpenAtATime() throws Exception {
        FatawaActivity a = start(FatawaActivity.class, new Intent());
        ExpandableListView list = fatawaList(a);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        String[] names = {"العبادات", "المعاملات المالية", "الأحوال الشخصية"};
        for (int g = 0; g < 3; g++) {
            assertEquals(names[g], ((Item) adapter.getGroup(g)).getName());
        }
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("الصيام", ((SubCategory) adapter.getChild(0, 1)).getName());
        assertEquals("22", ((SubCategory) adapter.getChild(1, 1)).getId());
        assertEquals(0, adapter.getChildrenCount(2));
        assertEquals(1, ((SegmentedButton) a.findViewById(R.id.segmented)).getSelectedButtonIndex());

        // Flat position 0 is group 0, and clicking it only expands the group without starting a
        // screen.
        clickFlat(list, 0);
        assertTrue(list.isGroupExpanded(0));
        assertNull(next());
        // With group 0 open over two children, flat position 3 is group 1. Opening group 1
        // collapses group 0, so only one category stays open.
        clickFlat(list, 3);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void fatawaSegmentGivesTypeForSubcategoryAndCategoryClicks() throws Exception {
        FatawaActivity a = start(FatawaActivity.class, new Intent());
        ExpandableListView list = fatawaList(a);
        SegmentedButton segments = (SegmentedButton) a.findViewById(R.id.segmented);
        // Segment 0 gives type "1" and segment 1 gives type "2", so the type extra is the segment
        // index plus one.
        for (int seg = 0; seg < 2; seg++) {
            String type = String.valueOf(seg + 1);
            segments.getChildAt(seg).performClick();
            // Expanding group 0 on each pass keeps the flat numbering fixed, whatever earlier
            // clicks collapsed. Position 1 is the first subcategory of group 0, and position 4 is
            // group 2, which comes after group 0, its two children and group 1.
            list.expandGroup(0);
            clickFlat(list, 1);
            assertAllFatawa(next(), type, "11", "الصلاة");
            clickFlat(list, 4);
            // Group 2 has no subcategories, so clicking the category itself opens the list with
            // the category's own id and name.
            assertAllFatawa(next(), type, "3", "الأحوال الشخصية");
        }
    }

    @Test
    public void allFatawaListsTheCategoryAndOpensAFatwa() throws Exception {
        // The list screen is driven only by these three extras, and catName becomes its heading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllFatawaActivity.class)
                .putExtra("type", "1").putExtra("category", "11").putExtra("catName", "الصلاة");
        AllFatawaActivity a = start(AllFatawaActivity.class, intent);
        assertEquals("الصلاة", text(a, R.id.textView1));
        // The fatwas arrive in descending id order, so position 1 holds 1001.
        assertOpens(listAndClick(a, R.id.listFatwa, 1, "1002", "1001"), FatwaDetailsActivity.class, "1001");
    }

    @Test
    public void fatwaDetailsShowsRelatesSharesAndStars() throws Exception {
        // fromHome "Y" is passed on to related fatwas and changes back navigation, as the next
        // test shows.
        FatwaDetailsActivity a = start(FatwaDetailsActivity.class,
                with(FatwaDetailsActivity.class, "1001").putExtra("fromHome", "Y"));
        // Waiting on the title ensures the details have loaded before the other fields are read.
        waitFor(() -> text(a, R.id.subText).contains("الجمع بين الصلاتين للمسافر"));
        assertTrue(text(a, R.id.fatwanoText).contains("1001"));
        assertTrue(text(a, R.id.namemufteeText).contains("المفتي العام"));
        assertTrue(text(a, R.id.fatwadateText).contains("2023-11-05"));
        assertTrue(text(a, R.id.textCategory).contains("الصلاة"));
        assertTrue(text(a, R.id.textquestion).startsWith("أسافر بالسيارة"));
        assertTrue(text(a, R.id.textanswer).startsWith("يجوز للمسافر"));
        assertEquals("قضاء الصلوات الفائتة", text(a, R.id.fat1));
        assertEquals("صلاة الكسوف وكيفيتها", text(a, R.id.fat2));

        // one tap (down and up) opens the related fatwa once
        a.findViewById(R.id.fat1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        a.findViewById(R.id.fat1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // idle lets queued main-thread work from the touch run before the started intent is read.
        idle();
        Intent related = next();
        // fat1 shows the first related fatwa, whose id is 1003.
        assertOpens(related, FatwaDetailsActivity.class, "1003");
        assertEquals("Y", related.getStringExtra("fromHome"));
        assertNull(next());

        assertShare(a, "http://aliftaa.jo/fatwa/1001", "الجمع بين الصلاتين للمسافر");

        // The favourite state lives in the database and is mirrored in the star button's tag,
        // which holds the drawable resource id shown.
        DBHelper db = new DBHelper(a);
        assertEquals(R.drawable.notfav, a.findViewById(R.id.favbtn).getTag());
        a.findViewById(R.id.favbtn).performClick();
        // The first click stores id 1001 and swaps the tag to the star.
        assertEquals("1001", db.getItem(1001).getId());
        assertEquals(R.drawable.star, a.findViewById(R.id.favbtn).getTag());
        a.findViewById(R.id.favbtn).performClick();
        // The second click removes the entry; after that, getItem returns an Item with a null id
        // rather than null.
        assertNull(db.getItem(1001).getId());
        assertEquals(R.drawable.notfav, a.findViewById(R.id.favbtn).getTag());

        // The other-fatwas area opens the fatwa list screen.
        a.findViewById(R.id.anotherLayout).performClick();
        assertEquals(AllFatawaActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void fatwaDetailsBackReturnsToMainOnlyFromHome() throws Exception {
        FatwaDetailsActivity home = start(FatwaDetailsActivity.class,
                with(FatwaDetailsActivity.class, "1001").putExtra("fromHome", "Y"));
        // Coming from home, back starts MainActivity with from "N" and does not finish this
        // screen.
        home.onBackPressed();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("N", main.getStringExtra("from"));
        assertFalse(home.isFinishing());

        // Without the fromHome extra, back finishes the screen and starts nothing.
        FatwaDetailsActivity other = start(FatwaDetailsActivity.class, with(FatwaDetailsActivity.class, "1001"));
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertNull(next());
    }

    @Test
    public void screensClosedWhileLoadingDismissTheirDialog() {
        Class<?>[] screens = {FatwaDetailsActivity.class, ArticleDetailsActivity.class, QarartDetailsActivity.class,
                AllFatawaActivity.class, AllArticleActivity.class, AllQarartActivity.class, FatawaActivity.class};
        for (Class<?> screen : screens) {
            // Only create runs, so each screen is destroyed while the progress dialog it opened in
            // create is still showing.
            ActivityController<?> c = Robolectric.buildActivity(screen.asSubclass(Activity.class), with(screen, "1001")).create();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            c.destroy();
            // The screen's name is the failure message, so a failure names the screen that left
            // its dialog up.
            assertFalse(screen.getName(), progress.isShowing());
        }
    }

    @Test
    public void articlesListAndDetails() throws Exception {
        AllArticleActivity list = start(AllArticleActivity.class, new Intent());
        // Articles are listed in descending id order, so position 2 holds 2001.
        Intent intent = listAndClick(list, R.id.listFatwa, 2, "2003", "2002", "2001");
        assertOpens(intent, ArticleDetailsActivity.class, "2001");
        ArticleDetailsActivity a = start(ArticleDetailsActivity.class, intent);
        waitFor(() -> text(a, R.id.subText).contains("فضل طلب العلم"));
        // The number field is the articleNo string, a space and the id, compared exactly, whereas
        // the fatwa number field is only checked to contain the id.
        assertEquals(a.getString(R.string.articleNo) + " 2001", text(a, R.id.fatwanoText));
        assertTrue(text(a, R.id.namemufteeText).contains("د. محمد الخطيب"));
        assertTrue(text(a, R.id.fatwadateText).contains("2024-04-10"));
        assertTrue(text(a, R.id.textanswer).startsWith("حثّ الإسلام على طلب العلم"));
        assertShare(a, "http://aliftaa.jo/article/2001", "فضل طلب العلم");
    }

    @Test
    public void decisionsListAndDetails() throws Exception {
        AllQarartActivity list = start(AllQarartActivity.class, new Intent());
        // Decisions follow the same descending order, with 3001 at position 2.
        Intent intent = listAndClick(list, R.id.listFatwa, 2, "3003", "3002", "3001");
        assertOpens(intent, QarartDetailsActivity.class, "3001");
        QarartDetailsActivity a = start(QarartDetailsActivity.class, intent);
        waitFor(() -> text(a, R.id.subText).contains("قرار بشأن زكاة الأسهم"));
        assertTrue(text(a, R.id.fatwadateText).contains("2023-12-20"));
        assertTrue(text(a, R.id.textanswer).startsWith("قرر المجلس أن زكاة الأسهم"));
        assertShare(a, "http://aliftaa.jo/decision/3001", "قرار بشأن زكاة الأسهم");
    }

    @Test
    public void favouritesListStoredFatawa() throws Exception {
        // Favourites are written straight to the database before the screen starts, so the list
        // shows only what is stored.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertItems(1002, "صلاة الكسوف وكيفيتها");
        db.insertItems(1008, "اشتراط منفعة على القرض");
        AllFavaActivity a = start(AllFavaActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.listFav);
        // The adapter is read here without waiting, so the favourites list has to be filled while
        // the screen starts. Row 1 shows the title stored with 1008.
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lblListItem);
        assertEquals("اشتراط منفعة على القرض", row.getText().toString());
        // Rows keep insertion order, 1002 then 1008.
        assertOpens(listAndClick(a, R.id.listFav, 1, "1002", "1008"), FatwaDetailsActivity.class, "1008");
    }

    @Test
    public void xmlParserReadsFirstElementOrNothing() {
        XMLParser parser = new XMLParser();
        Element category = parser.getDomElement("<category><id>1</id><name>A</name>"
                + "<subcategory><id>11</id><name>B</name></subcategory></category>").getDocumentElement();
        // getValue returns the text of the first element with that tag in document order: the
        // category id 1, not the nested subcategory id 11.
        assertEquals("1", parser.getValue(category, "id"));
        assertEquals("A", parser.getValue(category, "name"));
        Element nested = parser.getDomElement("<items><related><id>7</id></related></items>").getDocumentElement();
        // Matching reaches nested elements, and a tag that is missing yields an empty string.
        assertEquals("7", parser.getValue(nested, "id"));
        assertEquals("", parser.getValue(nested, "title"));
        // Input that is not XML gives a null document instead of throwing.
        assertNull(parser.getDomElement("Service Unavailable"));
    }
}
