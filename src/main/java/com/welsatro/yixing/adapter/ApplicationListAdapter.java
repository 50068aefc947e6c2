/*
 * Feeds ApplicationInfoBean rows to a list for RecommendAppliactionActivity, reusing row views
 * through a Holder stored in each view's tag. setData only swaps the list reference, so the caller
 * has to call notifyDataSetChanged to refresh; with null data the list shows no rows. Each
 * download button carries its row position in its tag; a click copies that position into the
 * activity's select_app_index and then sends DOWNLOADAPP_MSG to the activity's handler. exit
 * empties the list, notifies, and drops the inflater and activity.
 */
package com.welsatro.yixing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsatro.yixing.bean.ApplicationInfoBean;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.RecommendAppliactionActivity;

import java.util.LinkedList;

public class ApplicationListAdapter extends BaseAdapter {
    private RecommendAppliactionActivity activity;

    private LayoutInflater mInflater;

    private LinkedList<ApplicationInfoBean> applicationList;

    public ApplicationListAdapter(RecommendAppliactionActivity act) {
        activity = act;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before setData.
        return applicationList == null ? 0 : applicationList.size();
    }

    public Object getItem(int position) {
        return applicationList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflated with no parent; the Holder built next caches the child lookups for reuse.
            convertView = mInflater.inflate(R.layout.application_item, null);
            holder = new Holder();
            holder.name_tv = (TextView) convertView
                    .findViewById(R.id.application_name_tv);
            holder.proerity_tv = (TextView) convertView
                    .findViewById(R.id.application_proerity_tv);
            holder.summary_tv = (TextView) convertView
                    .findViewById(R.id.application_summary_tv);
            holder.tag_iv = (ImageView) convertView
                    .findViewById(R.id.application_tag_iv);
            holder.download_btn = (Button) convertView
                    .findViewById(R.id.application_download_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ApplicationInfoBean app = applicationList.get(position);
        // A null entry leaves the recycled view showing whatever it last held.
        if (app != null) {
            holder.name_tv.setText(app.name);
            holder.proerity_tv.setText(app.proerity);
            holder.summary_tv.setText(app.summary);
            holder.tag_iv.setBackgroundResource(app.imgResId);
            // The position is written on every bind, so a recycled button reports its current row,
            // not the one it was first built for.
            holder.download_btn.setTag(position);
            holder.download_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.select_app_index = (Integer) v.getTag();
                    // DOWNLOADAPP_MSG tells the activity to act on select_app_index, which must be
                    // set first.
                    activity.handler
                            .sendEmptyMessage(activity.DOWNLOADAPP_MSG);
                }
            });
        }
        return convertView;
    }

    public void setData(LinkedList<ApplicationInfoBean> applicationList) {
        this.applicationList = applicationList;
    }

    public void exit() {
        applicationList = null;
        // Notifying after clearing the list makes getCount return 0, so the list drops its rows
        // before the references go.
        this.notifyDataSetChanged();
        mInflater = null;
        activity = null;
    }

    /**
     * Caches a row's child views so rebinding skips findViewById.
     */
    class Holder {
        TextView name_tv;

        TextView proerity_tv;

        TextView summary_tv;

        ImageView tag_iv;

        Button download_btn;
    }
}
