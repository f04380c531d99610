/*
 * Binds each GrdItem to a grid cell inflated from the layout passed to the constructor, setting
 * the cell's title and description text views.
 */
package com.am.channelinfo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.am.channelinfo.R;

import java.util.ArrayList;

/**
 * Fills the start screen's grid: each cell shows a button's title and, under it, its second part.
 */
public class GrdAdapter extends ArrayAdapter<GrdItem>
{
	/**
	 * Layout that every cell is inflated from, kept because getView needs it for new cells.
	 */
	int resourceID;

	public GrdAdapter(Context context, int resourceId, ArrayList<GrdItem> items)
	{
		super(context, resourceId, items);
		resourceID = resourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vv = convertView;
		// A recycled cell from the grid is reused; only a null convertView inflates, with
		// attachToRoot false because the grid adds the cell itself.
		if (vv == null)
			vv = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);
		GrdItem item = getItem(position);
		((TextView) vv.findViewById(R.id.txt_title)).setText(item.getTitle());
		((TextView) vv.findViewById(R.id.txt_desc)).setText(item.getDesc());
		return vv;
	}
}
