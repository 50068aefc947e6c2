/*
 * Binds CityInfoBean entries to list_city_item rows showing each city's name and puCount for
 * MainActivity, reusing rows through a Holder kept in the view's tag. setCityList swaps the list
 * without notifying, and exit clears it and notifies so the list shows nothing.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsatro.yixing.bean.CityInfoBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;

import java.util.LinkedList;

public class CityListAdapter extends BaseAdapter {
    public MainActivity activity;
    LinkedList<CityInfoBean> cityList;
    private LayoutInflater mInflater;

    public CityListAdapter(MainActivity act) {
        activity = act;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return cityList == null ? 0 : cityList.size();
    }

    public Object getItem(int position) {
        return cityList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_city_item, null);
            holder = new Holder();
            holder.name_tv = (TextView) convertView
                    .findViewById(R.id.list_city_name_tv);
            holder.num_tv = (TextView) convertView
                    .findViewById(R.id.list_city_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CityInfoBean city = cityList.get(position);

        // A row whose bean or name is null keeps the recycled view's old text.
        if (city != null && city.cityname != null) {
            holder.name_tv.setText(city.cityname);
            // Appending an empty string turns the count into text, so the String overload of
            // setText is used rather than the one that takes a resource id.
            holder.num_tv.setText(city.puCount + "");
        }
        return convertView;
    }

    public void setCityList(LinkedList<CityInfoBean> citys) {
        this.cityList = citys;
    }

    public void exit() {
        cityList = null;
        // Notify after nulling so getCount reports 0 before the inflater and activity go.
        this.notifyDataSetChanged();
        mInflater = null;
        activity = null;
    }

    class Holder {
        TextView name_tv;

        TextView num_tv;
    }
}
