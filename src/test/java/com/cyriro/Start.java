package com.cyriro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start in its host (README): Robolectric launches the launcher activity against the
 * stub server, follows it into MainActivity and prints what the first screens show. Run by name
 * only (-Dtest=Start), not as a test.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = waitForNext();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("== " + main.getString(R.string.app_name) + ": " + intent.getComponent().getShortClassName());
        TabHost tabs = main.getTabHost();
        for (int i = 0; i < 5; i++) {
            tabs.setCurrentTab(i);
            TextView title = (TextView) shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorAsView().findViewById(R.id.title);
            System.out.println("tab " + i + ": " + title.getText());
        }
        tabs.setCurrentTab(4);
        // Robolectric does not start tab contents: Home runs with the intent its tab gives it
        Intent homeIntent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        System.out.println("current tab " + tabs.getCurrentTab() + ": " + homeIntent.getComponent().getShortClassName());
        System.out.println("download: " + ((TextView) home.findViewById(R.id.downTxt)).getText());
        ExpandableListAdapter groups = ((ExpandableListView) home.findViewById(R.id.lvExp)).getExpandableListAdapter();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            System.out.println("[" + groups.getGroup(g) + "]");
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                System.out.println("  - " + ((com.cyriro.xml.Item) groups.getChild(g, c)).getTitle());
            }
        }
    }
}
