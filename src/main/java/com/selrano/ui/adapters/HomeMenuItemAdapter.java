/*
 * Supplies the home menu grid with views for every menu item except the list's first one, with
 * each position shifted one index forward into the list. getView reuses a recycled view or
 * inflates a new one, then sets its text and icon. It also manages a BadgeView kept in the view's
 * tag, creating it once per view and hiding it when the item has no notifications.
 */
package com.selrano.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrano.Application;
import com.selrano.R;
import com.selrano.data.api.model.MenuItem;
import com.selrano.ui.BadgeView;

import java.util.ArrayList;

public class HomeMenuItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MenuItem> mMenuItems;
    
    public HomeMenuItemAdapter(Context c, ArrayList<MenuItem> menuItems) {
    	
        mContext = c;
        mMenuItems = menuItems;
        
    }
    
    // The first menu item is skipped, so positions are offset by one
    public int getCount() {
        // Expects at least one item: a list of 5 gives a count of 4, with position 0 reading index
        // 1.
        return mMenuItems.size() - 1;
    }

    public Object getItem(int position) {
        return mMenuItems.get(position + 1);
    }

    public long getItemId(int position) {
        // The id is the list index that getItem reads, so ids stay distinct across positions.
        return position + 1;
    }

    // Inflates a menu item view with its icon, text and notification badge
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	Resources resources = Application.getContext().getResources();
    	
        View gridView;
        // Uses the same one-index shift as getItem, so position 0 shows the second menu item.
        MenuItem item = mMenuItems.get(position + 1);

        // A recycled view is bound again below, so it shows this item's text, icon and badge.
        if (convertView == null) {
        	
        	LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		gridView = li.inflate(R.layout.view_home_menu_item, null);

        } else {
        	gridView = convertView;
        }

        // Finds the drawable by the name held in item.icon; getIdentifier returns 0 when no
        // drawable has that name.
        int resId = mContext.getResources().getIdentifier(item.icon, "drawable", mContext.getPackageName());

        TextView tv = (TextView) gridView.findViewById(R.id.home_menu_item_image_text);
        tv.setText(item.text);

        // The view keeps its badge as its tag; it shows only for a positive count.
        BadgeView badge = (BadgeView) gridView.getTag();
        if (item.notifications > 0) {

            if (badge == null) {
                View v = gridView.findViewById(R.id.home_menu_item_image);
                // The badge attaches to the icon view, and it is built only the first time this
                // view needs one.
                badge = new BadgeView(gridView.getContext(), v);
                gridView.setTag(badge);
            }
            badge.setText(Integer.toString(item.notifications));
            // Both horizontal paddings use the same resource value, so the count sits centred in
            // the badge.
            badge.setPadding(resources.getInteger(R.integer.home_menu_item_notification_x_padding), 0, resources.getInteger(R.integer.home_menu_item_notification_x_padding), 0);
            badge.setBadgeBackgroundColor(resources.getColor(R.color.home_menu_notification_background_color));
            badge.setTextColor(resources.getColor(R.color.home_menu_notification_text_color));
            badge.show();

        } else if (badge != null) {
            // Hides a badge left over from the item this recycled view showed before.
            badge.setVisibility(View.GONE);
        }

        final ImageView iv = (ImageView) gridView.findViewById(R.id.home_menu_item_image);
        iv.setImageResource(resId);

        return gridView;
        
    }

}
