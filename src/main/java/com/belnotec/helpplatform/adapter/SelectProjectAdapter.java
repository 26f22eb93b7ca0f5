/*
 * Lists projects by title and shows a check mark on each entry whose isRight flag is set. The flag
 * is part of the data items, so changing the selection means editing those items and then calling
 * notifyDataSetChanged.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.RelaProjectEntity;

import java.util.List;

/**
 * 所属项目选择列表适配器（选中的项目显示对勾）
 */
public class SelectProjectAdapter extends BaseAdapter {
    private Context context;
    private List<RelaProjectEntity.Data> list;

    public SelectProjectAdapter(Context context, List<RelaProjectEntity.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_select_project, position, convertView);
        holder.setTextview(R.id.item_select_project_tv_name, list.get(position).title);
        // Set on every bind, since a recycled row would otherwise keep the last item's mark.
        // INVISIBLE keeps the mark's space so titles line up in checked and unchecked rows.
        holder.getview(R.id.item_select_project_tv_check).setVisibility(list.get(position).isRight ? View.VISIBLE : View.INVISIBLE);
        return holder.getContentView();
    }
}
