/*
 * Reads the stored notifications once, through DBSource.getNotifications, and shows each one as a
 * two-line row with its title above its message. An empty view is shown instead when nothing is
 * stored.
 */
package com.garriza.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garriza.model.FCM_Notification;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBSource;

import java.util.ArrayList;

/**
 * The stored push messages, newest first.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle(R.string.notifications);
        // The list is loaded only in onCreate, so messages stored while the screen is open appear
        // only after it is opened again.
        ArrayList<FCM_Notification> notifications = DBSource.getNotifications(this);
        ListView lvNotifications = (ListView) findViewById(R.id.lvNotifications);
        // The list shows tvEmpty automatically whenever the adapter has no rows.
        lvNotifications.setEmptyView(findViewById(R.id.tvEmpty));
        lvNotifications.setAdapter(new ArrayAdapter<FCM_Notification>(this, android.R.layout.simple_list_item_2, android.R.id.text1, notifications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 with the item's toString(). The two lines below
                // replace that with the title and add the message in text2.
                View view = super.getView(position, convertView, parent);
                FCM_Notification notification = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(notification.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(notification.getMessage());
                return view;
            }
        });
    }
}
