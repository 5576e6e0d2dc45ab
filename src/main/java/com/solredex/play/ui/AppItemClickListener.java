/*
 * Opens the app detail page for a clicked list item whose tag is a ListDataBean, using the item's
 * iv_icon view as the shared element; a null view, a missing tag or another tag type does nothing.
 * The view's context must be an Activity.
 */
package com.solredex.play.ui;

import android.app.Activity;
import android.view.View;

import com.solredex.play.R;
import com.solredex.play.bean.response.ListDataBean;
import com.solredex.play.ui.activtiy.AppDetailActivity;

public class AppItemClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if (null == view || null == view.getTag())
        {
            return;
        }
        Object tag = view.getTag();

        // 跳到详情
        if (tag instanceof ListDataBean)
        {

            ListDataBean dataBean = (ListDataBean) tag;

            View imageView = view.findViewById(R.id.iv_icon);

            AppDetailActivity.start((Activity) view.getContext(), dataBean, imageView , "");
        }

    }
}
