/*
 * Builds the rows of the sliding menu list from an ArrayList of SlidingMenu_Item, inflating
 * drawer_list_item only when no recycled row is offered. Each row gets the item's title, an icon
 * and a marker. The marker is shown only on the row whose idMenu equals the static
 * Activity_TrangChu.SM_CURRENT_MODE, and only when that mode is one of six listed modes. The
 * constructor stores the list reference, so the adapter reads whatever that list holds at each
 * call.
 */
package com.app.vui.us.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.vui.us.Activity_TrangChu;
import com.app.vui.us.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingMenu_Adapter extends BaseAdapter{

	private Context context;
	private ArrayList<SlidingMenu_Item> items;

	public SlidingMenu_Adapter(Context context, ArrayList<SlidingMenu_Item> items){
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View _view = convertView;
		SlidingMenu_Item item = items.get(position);

		// Gan layout cho view
		if (_view == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_view = mInflater.inflate(R.layout.drawer_list_item, null);
		}

		TextView txtTitle = (TextView) _view.findViewById(R.id.slidingmenu_title);
		ImageView imgIcon = (ImageView) _view.findViewById(R.id.slidingmenu_icon);
		ImageView imgMarker = (ImageView) _view.findViewById(R.id.slidingmenu_marker);

		// Default: Does not display the pointer icon
		imgMarker.setVisibility(View.GONE);
		
		// Display the pointer icon for the menu modes that can be selected
		switch (Activity_TrangChu.SM_CURRENT_MODE) {
		case Activity_TrangChu.SM_NEW:
		case Activity_TrangChu.SM_UNREAD:
		case Activity_TrangChu.SM_HOT:
		case Activity_TrangChu.SM_OLD:
		case Activity_TrangChu.SM_VOTE:
		case Activity_TrangChu.SM_VIDEO:
			
			// For example, with SM_CURRENT_MODE set to SM_HOT only the row whose idMenu equals
			// SM_HOT gets the marker; any mode outside the six cases leaves every marker hidden.
			if(Activity_TrangChu.SM_CURRENT_MODE == item.getIdMenu()){
				imgMarker.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		
		// Dang nhap se su dung bm_Avartar nguoc lai se hien thi icon
		if(item.getBmAvartar() != null && item.getToken() != null){	
			// Picasso loads the avatar and fit() scales it to the icon view's size; both avatar
			// and token must be non-null to reach this branch.
			Picasso.with(context).load(item.getBmAvartar()).fit().into(imgIcon);
		} else {
			// The icon is set on every call because a recycled row may still hold another row's
			// avatar or icon.
			imgIcon.setImageResource(item.getIcon());	
		}
		
		txtTitle.setText(item.getTitle());		
		return _view;
	}
}
