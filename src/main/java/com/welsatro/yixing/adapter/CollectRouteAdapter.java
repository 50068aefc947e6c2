/*
 * Shows saved routes for MainActivity as one-line rows: origin name, the R.string.right text, then
 * destination name. Rows reuse a Holder from the view's tag. setList swaps the list without
 * notifying; exit clears it and notifies so the list empties.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsatro.yixing.bean.CollectRouteBean;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;

import java.util.LinkedList;

public class CollectRouteAdapter extends BaseAdapter {
    public MainActivity activity;
    private LayoutInflater mInflater;
    private LinkedList<CollectRouteBean> list;

    public CollectRouteAdapter(MainActivity act) {
        this.activity = act;
        this.mInflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_tv_item_layout, null);
            holder = new Holder();
            holder.name_tv = (TextView) convertView.findViewById(R.id.list_tv_name_tv);
            convertView.setTag(holder);
            // The selector background is set only when the row is first inflated; recycled rows
            // keep it.
            convertView.setBackgroundResource(R.drawable.list_select_selector);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CollectRouteBean route = list.get(position);
        // All four references must be non-null, or the recycled row keeps its previous text.
        if (route != null && route.orgPoi != null && route.orgPoi.mName != null
                && route.desPoi != null && route.desPoi.mName != null) {
            // For example, origin "A" and destination "B" read "A", then the R.string.right text,
            // then "B", separated by spaces.
            holder.name_tv.setText(route.orgPoi.mName + " " + activity.getResources().getString(R.string.right) + " "
                    + route.desPoi.mName);
            // Stores the row position on the text view on each bind.
            holder.name_tv.setTag(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return convertView;
    }

    public void setList(LinkedList<CollectRouteBean> list) {
        this.list = list;
    }

    public void exit() {
        // Notify after nulling so the list drops its rows before the inflater and activity are
        // released.
        list = null;
        this.notifyDataSetChanged();
        mInflater = null;
        activity = null;
    }

    class Holder {
        TextView name_tv;
    }
}
