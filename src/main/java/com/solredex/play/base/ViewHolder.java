/*
 * Creates or reuses row holders for adapter-style lists. With no recycled view, it instantiates
 * the holder class, inflates the layout into the parent and binds the two together. With a
 * recycled view, it returns the holder already stored in that view's tag.
 */
package com.solredex.play.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;

public class ViewHolder {
    private View view;

    /**
     * Storing the holder as the tag is what lets a recycled view hand back this same holder later.
     */
    public void bindView(View v) {
        view = v;
        v.setTag(this);
    }

    public final View getView() {
        return view;
    }

    public static <T extends ViewHolder> T createViewHolder(Class<T> clazz, int itemViewType, int layoutRes, View convertView,
                                                            ViewGroup parent) {
        if (convertView == null) {
            Context context = parent.getContext();
            try {
                // The holder class needs an accessible no-argument constructor; any failure here
                // is logged and rethrown as a RuntimeException.
                T viewHolder = clazz.newInstance();
                convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
                viewHolder.bindView(convertView);
                return viewHolder;
            } catch (Throwable e) {
                LogUtils.e(e);
                throw new RuntimeException("Desired ViewHolder create failed", e);
            }
        } else {
            return (T) convertView.getTag();
        }
    }
}
