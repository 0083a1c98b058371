package com.norlera.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlera.Application;
import com.norlera.R;
import com.norlera.data.api.model.MenuItem;
import com.norlera.ui.BadgeView;

import java.util.ArrayList;

/**
 * Shows every menu item except the first, so adapter position N maps to list index N + 1.
 */
public class HomeMenuItemAdapter extends BaseAdapter {

  // Context used to inflate the item views
  private Context mContext;

  // Menu items to display
  private ArrayList<MenuItem> mMenuItems;

  // Adapter constructor
  public HomeMenuItemAdapter(Context c, ArrayList<MenuItem> menuItems) {
    this.mContext = c;
    this.mMenuItems = menuItems;
  }

  // Stop the "home" menu item from being displayed
  @Override
  public int getCount() {
    // Requires at least one item; an empty list gives a count of -1.
    return mMenuItems.size() - 1;
  }

  @Override
  public Object getItem(int position) {
    // Same offset as getCount: position 0 returns the second list entry.
    return mMenuItems.get(position + 1);
  }

  @Override
  public long getItemId(int position) {
    // Ids match the list index, not the adapter position.
    return position + 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;

    Resources resources = Application.getContext().getResources();

    // Offset by one to skip the first item, matching getItem.
    MenuItem menuItemToBind = mMenuItems.get(position + 1);

    // A recycled convertView is bound again below, so it shows this item's text, badge and icon.
    if (convertView == null) {
      LayoutInflater inflater =
          (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.view_home_menu_item, null);
    }

    // Looks the icon up by resource name; an unknown name yields 0, which setImageResource
    // treats as no image.
    int drawableID =
        mContext.getResources().getIdentifier(menuItemToBind.icon, "drawable",
            mContext.getPackageName());

    TextView text = (TextView) view.findViewById(R.id.home_menu_item_image_text);
    text.setText(menuItemToBind.text);

    // The view keeps its badge as its tag; it shows only for a positive count.
    BadgeView badge = (BadgeView) view.getTag();
    if (menuItemToBind.notifications > 0) {

      // set view for badge to display on
      if (badge == null) {
        View target = view.findViewById(R.id.home_menu_item_image);
        badge = new BadgeView(view.getContext(), target);
        view.setTag(badge);
      }
      badge.setText(Integer.toString(menuItemToBind.notifications));
      badge.setPadding(
          resources.getInteger(R.integer.home_menu_item_notification_x_padding), 0,
          resources.getInteger(R.integer.home_menu_item_notification_x_padding), 0);
      badge.setBadgeBackgroundColor(resources
          .getColor(R.color.home_menu_notification_background_color));
      badge.setTextColor(resources.getColor(R.color.home_menu_notification_text_color));
      badge.show();
    } else if (badge != null) {
      badge.setVisibility(View.GONE);
    }

    ImageView image = (ImageView) view.findViewById(R.id.home_menu_item_image);
    image.setImageResource(drawableID);
    return view;
  }
}
