/*
 * Shows a list of image URI strings in a RecyclerView and opens ImageShowActivity at the tapped
 * image. Positions 2 and 5 get the footer view type, inflated from fv_image4, and every other
 * position uses fv_image3. Both holders find the same fl_item_iamge view and bind it identically
 * with Glide. A tap passes the whole list, its index and type 2 in a Bundle.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ImageShowActivity;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FjImageAdapter extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Kept as an ArrayList because it is sent whole through putStringArrayList.
     */
    ArrayList<String> pic;
    String feedid;

    public FjImageAdapter(Context context, List<String> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The cast throws ClassCastException for any List that is not an ArrayList, so callers
        // must pass one.
        this.pic = (ArrayList<String>) list;
        feedid = feedid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null fallback is never reached in practice, because getItemViewType only produces
        // these two types.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.fv_image3, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.fv_image4, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Each string is parsed as a Uri and loaded by Glide, and a new click listener
            // replaces the old one on every bind.
            Glide.with(mContext).load(Uri.parse(pic.get(position))).into(itemViewHolder.flItemIamge);
            itemViewHolder.flItemIamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putStringArrayList("imageList",pic);
                    // Position is the index at bind time and is the image ImageShowActivity opens
                    // on; for example, tapping the third image sends 2.
                    bundle.putInt("position", position);
                    ActivityTools.goNextActivity(mContext, ImageShowActivity.class, bundle);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            Glide.with(mContext).load(Uri.parse(pic.get(position))).into(footerViewHolder.flItemIamge);
            footerViewHolder.flItemIamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putStringArrayList("imageList",pic);
                    bundle.putInt("position", position);
                    ActivityTools.goNextActivity(mContext, ImageShowActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // pic must not be null, and its size alone sets the count, with no extra footer row.
        return pic.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types depend only on the index: with 7 images, indices 2 and 5 use fv_image4 and the
        // rest use fv_image3, and lists shorter than 3 have no footer-type rows.
        if (position == 2 || position == 5) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView flItemIamge;

        public ItemViewHolder(View view) {
            super(view);

            flItemIamge = (ImageView) view.findViewById(R.id.fl_item_iamge);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView flItemIamge;

        public FooterViewHolder(View view) {
            super(view);
            flItemIamge = (ImageView) view.findViewById(R.id.fl_item_iamge);
        }
    }
}
