/*
 * Shows the items stored through DBHelper in a list and opens FatwaDetailsActivity with the tapped
 * Item. The list is read once in onCreate on the main thread. Changes made elsewhere to the stored
 * items appear only when this activity is created again.
 */
package com.cyriro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyriro.adapter.FatawaAdapter;
import com.cyriro.database.DBHelper;
import com.cyriro.xml.Item;

import java.util.ArrayList;

public class AllFavaActivity extends AppCompatActivity {
    private ListView listView;
    ArrayList<Item> itemsList;
    DBHelper db;
    private Context context = this;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_fava);
        db = new DBHelper(this);
        itemsList = db.getAllItems();
        Log.d("", "itemsList size " + itemsList.size());
        listView = (ListView) findViewById(R.id.listFav);
        FatawaAdapter adapter = new FatawaAdapter(activity, itemsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // itemsList is the same list handed to the adapter, so position maps straight to
                // its entry.
                Item item = itemsList.get(position);
                Intent intent = new Intent(context, FatwaDetailsActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);

            }
        });

    }
}
