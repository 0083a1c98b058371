package com.dorletra.surryhillselccc.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletra.surryhillselccc.Application;
import com.dorletra.surryhillselccc.R;
import com.dorletra.surryhillselccc.data.api.model.MenuItem;
import com.dorletra.surryhillselccc.ui.BadgeView;

import java.util.ArrayList;

/**
 * Manage an array of home Menu Items. Place this adapter's views in the correct XML element.
 */
public class HomeMenuItemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MenuItem> mMenuItems;

    public HomeMenuItemAdapter(Context context, ArrayList<MenuItem> menuItems) {
        mContext = context;
        mMenuItems = menuItems;
    }

    /**
     * The list must hold at least one item; an empty list would give a count of -1.
     */
    @Override
    public int getCount() {
        // Ignore the first element
        return mMenuItems.size() - 1;
    }

    /**
     * Adapter position 0 maps to list index 1, so the last position maps to the list's last
     * element.
     */
    @Override
    public Object getItem(int position) {
        // Offset the position by one, as we don't set the first menu item
        return mMenuItems.get(position + 1);
    }

    /**
     * The id is the list index, not the adapter position, so ids start at 1.
     */
    @Override
    public long getItemId(int position) {
        // Offset the position by one, as we don't set the first menu item
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources resources = Application.getContext().getResources();
        View menuItemView;
        // Offset the position by one, as we don't set the first menu item
        MenuItem menuItem = mMenuItems.get(position + 1);

        // A recycled view is bound again below, so it shows this item's text, icon and badge.
        if (convertView == null) {
            LayoutInflater inflater= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            menuItemView = inflater.inflate(R.layout.view_home_menu_item, null);
        } else {
            menuItemView = convertView;
        }
        // Looks up the drawable by the name in the item's icon field; an unknown name gives 0.
        int resource = mContext.getResources().getIdentifier(menuItem.icon, "drawable", mContext.getPackageName());
        TextView textView = (TextView) menuItemView.findViewById(R.id.home_menu_item_image_text);
        textView.setText(menuItem.text);
        // The view keeps its badge as its tag; it only shows for a positive count.
        BadgeView badge = (BadgeView) menuItemView.getTag();
        if (menuItem.notifications > 0) {
            if (badge == null) {
                View viewToBadge = menuItemView.findViewById(R.id.home_menu_item_image);
                badge = new BadgeView(menuItemView.getContext(), viewToBadge);
                menuItemView.setTag(badge);
            }
            badge.setText(Integer.toString(menuItem.notifications));
            // The same padding value is used left and right; top and bottom are 0.
            badge.setPadding(resources.getInteger(R.integer.home_menu_item_notification_x_padding), 0,
                             resources.getInteger(R.integer.home_menu_item_notification_x_padding), 0);
            badge.setBadgeBackgroundColor(resources.getColor(R.color.home_menu_notification_background_color));
            badge.setTextColor(resources.getColor(R.color.home_menu_notification_text_color));
            badge.show();
        } else if (badge != null) {
            badge.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) menuItemView.findViewById(R.id.home_menu_item_image);
        imageView.setImageResource(resource);
        return menuItemView;
    }
}
