/*
 * Backs the channel list with two lists: a full list set by setData and a visible list that
 * getCount, getItem and getView read. Only ModelFilter changes the visible list. It matches a
 * trimmed, lowercase search text against each name and publishes the result with
 * notifyDataSetChanged. Callers must run the filter after setData before new data appears.
 */
package com.ralberen.livetvhd;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends ArrayAdapter<UrlData> {

	private LayoutInflater mInflater;
	private ArrayList<UrlData> mAllSearchResult;

	private ModelFilter filter;
	/**
	 * Starts empty, so the list handed to the constructor is never shown.
	 */
	private ArrayList<UrlData> mSearchData;

	public ContentAdapter(Context context, int resource,
			int textViewResourceId, List<UrlData> objects) {
		super(context, resource, textViewResourceId, objects);

		mInflater = LayoutInflater.from(context);
		mAllSearchResult = new ArrayList<UrlData>();
		mSearchData = new ArrayList<UrlData>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if (row == null) {
			row = mInflater.inflate(R.layout.list_element, parent, false);
		}
		TextView name = (TextView) row.findViewById(R.id.txt_view_name);
		UrlData data = getItem(position);
		if (data != null && data.getName() != null) {
			name.setText(data.getName());
		}
		return row;
	}

	@Override
	public int getCount() {
		return mSearchData.size();
	}

	@Override
	public UrlData getItem(int position) {
		return mSearchData.get(position);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ModelFilter();
		}
		return filter;
	}

	private class ModelFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Example: " News " becomes "news" and matches a name like "BBC News"; entries with a
			// null name never match.
			String filterString = constraint.toString().trim().toLowerCase();
			ArrayList<UrlData> allData = mAllSearchResult;
			FilterResults results = new FilterResults();
			if (!TextUtils.isEmpty(filterString)) {
				ArrayList<UrlData> filterdData = new ArrayList<UrlData>();

				for (int i = 0; i < allData.size(); i++) {
					UrlData tempAllPack = allData.get(i);
					if (tempAllPack != null && tempAllPack.getName() != null
							&& tempAllPack.getName().toLowerCase()
									.contains(filterString)) {
						filterdData.add(tempAllPack);
					}
				}

				results.values = filterdData;
				results.count = filterdData.size();
				return results;
			} else {
				// An empty search publishes the full list itself, not a copy, so both fields then
				// refer to the same list.
				results.values = allData;
				results.count = allData.size();
				return results;
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			try {
				// Filter runs this on the UI thread, so swapping the visible list and notifying
				// here is in step with the ListView.
				mSearchData = (ArrayList<UrlData>) results.values;
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null argument keeps the previous list, and nothing is refreshed until the filter runs
	 * again.
	 */
	public void setData(ArrayList<UrlData> searchResults) {
		if (searchResults != null) {
			mAllSearchResult = searchResults;
		}
	}

	public int getAllDatalength() {
		return mAllSearchResult != null ? mAllSearchResult.size() : 0;
	}
}
