/*
 * Shows a ranked list of monitoring points, one row per entry of monList, each with a rank number,
 * a name and a hot count. When the login result is available, the name is prefixed by a city name.
 * setCountyList only stores the list reference and does not call notifyDataSetChanged, so the
 * caller must notify for a change to show. exit drops the list and notifies, so the count drops to
 * 0 before the inflater and activity are released.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;

import java.util.LinkedList;

public class HotVideoListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	LinkedList<MonitoryPointBean> monList;

	public MainActivity activity;

	public HotVideoListAdapter(MainActivity mainActivity) {
		this.activity = mainActivity;
		mInflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() {
		return (monList == null) ? 0 : monList.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no null guard, so it is only usable while getCount is above 0.
		return monList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_hot_video_item, null);
			holder = new Holder();
			holder.top_tv = (TextView) convertView
					.findViewById(R.id.list_hot_video_top_tv);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.list_hot_video_name_tv);
			holder.hotcount_tv = (TextView) convertView
					.findViewById(R.id.list_hot_video_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MonitoryPointBean mon = monList.get(position);
		if (mon != null && mon.name != null) {
			if (activity != null && activity.m_application != null
					&& activity.m_application.m_loginResult != null) {
				// The label is the value mapped to mon.cityid in the login result's cityMap, then
				// a full-width colon, then the point's name.
				holder.name_tv.setText(new StringBuilder(String
						.valueOf(activity.m_application.m_loginResult.cityMap
								.get(Integer.valueOf(mon.cityid)))).append("：").append(mon.name)
						.toString());
			} else {
				holder.name_tv.setText(mon.name);
			}
			holder.hotcount_tv.setText(new StringBuilder(String
					.valueOf(mon.hotCount)).toString());
			// The rank is position plus one, so the row at position 0 shows 1.
			holder.top_tv.setText(new StringBuilder(String.valueOf(position + 1))
					.toString());
			// Positions 0 to 2, shown as ranks 1 to 3, get the highlighted badge with black text.
			// Later rows get the plain badge with white text.
			if (position < 3) {
				holder.top_tv.setBackgroundResource(R.drawable.paimingicon123);
				holder.top_tv.setTextColor(convertView.getResources().getColor(R.color.black));
			} else {
				holder.top_tv.setBackgroundResource(R.drawable.paimingicon);
				holder.top_tv.setTextColor(convertView.getResources().getColor(R.color.white));
			}

			holder.name_tv.setTag(Integer.valueOf(position));

			// Every bound row gets a listener that does nothing. Setting it also marks the row
			// view as clickable.
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
				}
			});

			// An isonline of 1 gives an orange name and an enabled, selectable row. Any other
			// value greys the text and background and disables the row.
			if (mon.isonline == 1) {
				holder.name_tv.setTextColor(convertView.getResources().getColor(R.color.orange));
				convertView.setEnabled(true);
				convertView.setBackgroundResource(R.drawable.list_select_selector);
			} else {
				holder.name_tv.setTextColor(convertView.getResources().getColor(R.color.disonline_textcolor));
				convertView.setEnabled(false);
				convertView.setBackgroundResource(R.color.disonline_bgcolor);
			}
		}

		return convertView;
	}

	class Holder {
		TextView name_tv;
		TextView top_tv;
		TextView hotcount_tv;
	}

	public void exit() {
		monList = null;
		notifyDataSetChanged();
		mInflater = null;
		activity = null;
	}

	public void setCountyList(LinkedList<MonitoryPointBean> monList) {
		this.monList = monList;
	}
}
