/*
 * Lists two service entries and, when one is tapped, opens either the service-content screen or
 * the policy screen. The row position alone picks the screen, so the order of the string array and
 * the position check must stay in step.
 */
package com.cyriro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The "about" tab: opens the department's page and the privacy policy.
 */
public class ServiceActivity extends AppCompatActivity {
    /**
     * Keeps the activity, because inside the anonymous click listener `this` is the listener, not
     * a Context for the intents.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        ListView listService = (ListView) findViewById(R.id.listService);
        // Position 0 is the content entry and position 1 the policy entry, which matches the check
        // in onItemClick.
        final String[] listItems = new String[]{getString(R.string.service_content), getString(R.string.service_policy)};
        listService.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, listItems));

        listService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 opens the policy, so a third row added to the array
                // would also open it.
                if (position == 0) {
                    startActivity(new Intent(context, ShowContentServiceActivity.class));
                } else {
                    startActivity(new Intent(context, DescriptionPolicyActivity.class));
                }
            }
        });
    }
}
