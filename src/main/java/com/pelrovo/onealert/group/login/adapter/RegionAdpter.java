/*
 * Shows each RegionModel label as one text row and reports taps to one listener. The activity
 * passes in its list and sets the listener. Only NormalHolder rows are ever created, so the cast
 * in onBindViewHolder always holds. A tap sends the model's code, not the row index, to the
 * listener.
 */
package com.pelrovo.onealert.group.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.login.viewmodel.RegionModel;

import java.util.List;

public class RegionAdpter extends RecyclerView.Adapter<RegionAdpter.BaseViewHolder> {

    /**
     * Held by reference, so the activity's sorting in bindData before construction is what the
     * rows show.
     */
    private List<RegionModel> mDatas;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * May be left unset; taps are then ignored by the null check in the click handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
         void onItemClick(int position);
    }

    public RegionAdpter(Context mContext, List<RegionModel> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_region, parent, false);
        BaseViewHolder holder = new NormalHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Declared final so the click listener below reads the model bound to this row, not a
        // later position of a recycled holder.
        final RegionModel region = mDatas.get(position);
        ((NormalHolder) holder).tvContent.setText(region.getCityName());
        ((NormalHolder) holder).tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    // Passes the region code, e.g. 852, which the activity returns as its "region"
                    // extra.
                    onItemClickListener.onItemClick(region.getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty view instead of throwing.
        return mDatas != null ? mDatas.size() : 0;
    }


    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class NormalHolder extends BaseViewHolder {
        TextView tvContent;

        public NormalHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_region);
        }
    }

}
