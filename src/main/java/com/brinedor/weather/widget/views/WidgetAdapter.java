/*
 * Shows each WidgetsBean's name as a text row, and a click opens that package's store page through
 * a market: link. setListData keeps the caller's list object and redraws every row.
 */
package com.brinedor.weather.widget.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.weather.api.model.WidgetsBean;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.utils.AppInstallUtils;

import java.util.ArrayList;
import java.util.List;

/** widget列表，点击打开该widget的google play页面 */
public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before the first setListData; passing null later makes
     * getItemCount throw.
     */
    private List<WidgetsBean> listData = new ArrayList<>();

    /** appInstalled: the screen's span lookup uses it; every item is drawn alike. */
    public WidgetAdapter(Context context, boolean appInstalled) {
        this.context = context;
    }

    public void setListData(List<WidgetsBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The layout root must
        // be a TextView, since onBindViewHolder casts itemView to one.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_widget, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WidgetsBean bean = listData.get(position);
        ((TextView) holder.itemView).setText(bean.getName());
        holder.itemView.setOnClickListener(v ->
                AppInstallUtils.openUrl(context, "market://details?id=" + bean.getPackageX()));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
