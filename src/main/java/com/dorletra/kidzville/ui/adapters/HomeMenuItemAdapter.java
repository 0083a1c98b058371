/*
 * Grid adapter for the home menu that shows every menu item except the first in the list: each
 * grid position is shifted by one before indexing the list. getView reuses or inflates a square,
 * then binds the item's label and its icon, looked up by drawable name. It also binds a
 * notification badge that is kept as the view's tag, so a recycled square carries its badge along.
 */
package com.dorletra.kidzville.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletra.kidzville.Application;
import com.dorletra.kidzville.R;
import com.dorletra.kidzville.data.api.model.MenuItem;
import com.dorletra.kidzville.ui.BadgeView;

import java.util.ArrayList;

public class HomeMenuItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MenuItem> mMenuItems;

    public HomeMenuItemAdapter(Context context, ArrayList<MenuItem> menuItems) {
        mContext = context;
        mMenuItems = menuItems;
    }

    @Override
    public int getCount() {
        // The first list item is left out, so a list of 5 items gives 4 grid squares.
        return mMenuItems.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // Grid position 0 maps to list index 1, position 3 to index 4.
        return mMenuItems.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the list index of the item shown at this position.
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Application resources supply the badge padding and colours used below.
        Resources resources = Application.getContext().getResources();

        View gridSquare;

        MenuItem currMenuItem = mMenuItems.get(position+1); //Don't include the first item in the grid view

        // A recycled convertView is bound again below, so it shows this item's text, icon and
        // badge.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridSquare = inflater.inflate(R.layout.view_home_menu_item, null);
        } else {
            gridSquare = convertView;
        }

        //Get the id of the drawable from its string
        int imageId = mContext.getResources().getIdentifier(currMenuItem.icon, "drawable", mContext.getPackageName());

        TextView textView = (TextView) gridSquare.findViewById(R.id.home_menu_item_image_text);
        textView.setText(currMenuItem.text);

        // The view keeps its badge as its tag; it shows only for a positive count.
        BadgeView badge = (BadgeView) gridSquare.getTag();
        if (currMenuItem.notifications > 0) {
            if (badge == null) {
                View viewToBadge = gridSquare.findViewById(R.id.home_menu_item_image);
                badge = new BadgeView(gridSquare.getContext(), viewToBadge);
                gridSquare.setTag(badge);
            }
            // Padding and colours are set again on every bind, whether the badge is new or reused.
            badge.setText(Integer.toString(currMenuItem.notifications));
            badge.setPadding(resources.getInteger(R.integer.home_menu_item_notification_x_padding),
                            0,
                            resources.getInteger(R.integer.home_menu_item_notification_x_padding),
                            0);
            badge.setBadgeBackgroundColor(resources.getColor(R.color.home_menu_notification_background_color));
            badge.setTextColor(resources.getColor(R.color.home_menu_notification_text_color));
            badge.show();
        } else if (badge != null) {
            // A recycled square may still show a badge from an earlier item, so it is hidden when
            // this item has no notifications.
            badge.setVisibility(View.GONE);
        }

        ImageView gridSquareImage = (ImageView) gridSquare.findViewById(R.id.home_menu_item_image);
        gridSquareImage.setImageResource(imageId);

        return gridSquare;
    }

}
