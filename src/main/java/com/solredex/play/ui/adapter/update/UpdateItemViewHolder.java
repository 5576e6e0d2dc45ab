/*
 * Holds the views of one row in the update list and fills them from an UpdateItem. setActivity
 * must be called before bind, because bind and bindUninstall read strings, colors and
 * installed-app info through the stored activity. bind shows or hides the ignore panel from the
 * item's expand flag and sends clicks on the more button, ignore text, operation text and row root
 * to one shared listener. It then picks the more icon from the panel's visibility and greys out
 * the uninstall text for system apps.
 */
package com.solredex.play.ui.adapter.update;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.bean.InstalledAppInfo;
import com.solredex.play.bean.response.UpdateItem;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.ui.adapter.UpdateListAdapter;
import com.solredex.play.ui2.ImageLoader;
import com.solredex.play.util.AppUtils;

/**
 * 设置item信息，设置listener
 */
public class UpdateItemViewHolder extends RecyclerView.ViewHolder {

    public View itemRoot;
    //图标
    public ImageView icon;
    //名字
    public TextView nameView;
    //尺寸
    public TextView sizeView;
    //操作
    public TextView operationView;
    //版本
    public TextView versionView;
    //更多按钮
    public ImageButton moreButton;
    //卸载 忽略
    public TextView uninstallView;
    public LinearLayout ignoreLayout;
    public TextView ignoreView;

    /**
     * Set only through setActivity and null until then; bindUninstall always reads resources
     * through it.
     */
    private Activity activity;

    public UpdateItemViewHolder(View itemView) {
        super(itemView);
        itemRoot = itemView.findViewById(R.id.update_item_root);
        icon = itemView.findViewById(R.id.iv_image);
        nameView = itemView.findViewById(R.id.tv_name);
        sizeView = itemView.findViewById(R.id.tv_size);

        versionView = itemView.findViewById(R.id.tv_version);

        operationView = itemView.findViewById(R.id.btn_operation);
        moreButton = itemView.findViewById(R.id.ib_more);

        ignoreLayout = itemView.findViewById(R.id.layout_ignore);
        // The panel starts hidden; bind then sets it for each item.
        ignoreLayout.setVisibility(View.GONE);
        uninstallView = itemView.findViewById(R.id.tv_uninstall);
        ignoreView = itemView.findViewById(R.id.tv_ignore);

    }

    /**
     * 绑定数据
     */
    public void bind(UpdateItem updateAppInfo, int position, int colorBackResIdBase, UpdateListAdapter.UpdateItemClickListener listener) {

        // Visibility is set on every bind, so a reused holder does not keep the expanded state of
        // the row it showed before.
        ignoreLayout.setVisibility((updateAppInfo != null && updateAppInfo.isExpandInAdapter) ? View.VISIBLE : View.GONE);

        // One listener serves all four views, so it has to tell them apart by the view it
        // receives.
        moreButton.setOnClickListener(listener);
        ignoreView.setOnClickListener(listener);
        operationView.setOnClickListener(listener);
        itemRoot.setOnClickListener(listener);

        nameView.setText(updateAppInfo.name);
        // An empty version name leaves the field blank instead of showing the prefix alone;
        // otherwise the {$targetName} placeholder in the prefix string is replaced by the version
        // name.
        versionView.setText(TextUtils.isEmpty(updateAppInfo.getVersionName()) ? "" :
                AppUtils.replaceString(activity.getString(R.string.versionname_prefix), "{$targetName}", updateAppInfo.getVersionName()));
        sizeView.setText(updateAppInfo.size);


        // The int passed is the base plus the row position, e.g. base 3 at position 2 gives 5, so
        // neighbouring rows pass different values.
        ImageLoader.loadImage(updateAppInfo.iconUrl, colorBackResIdBase + position, icon);

        // Must run after the visibility is set above, because the icon is chosen from it.
        updateMoreIcon(ignoreLayout, moreButton);

        bindUninstall(updateAppInfo.packageName, listener);

    }

    /**
     * The normal listener and color are restored first, so a reused row that last showed a system
     * app becomes active again. Only a non-empty package name whose installed info marks a system
     * app gets the no-op listener and the grey color; unknown packages stay enabled.
     */
    public void bindUninstall(String packageName, View.OnClickListener clickListener) {
        uninstallView.setOnClickListener(clickListener);
        uninstallView.setTextColor(activity.getResources().getColor(R.color.color_666666));
        if (!TextUtils.isEmpty(packageName)) {
            InstalledAppInfo installedAppInfo = InstalledAppManager.getInstance().getInstalledAppInfo(activity, packageName);
            if (installedAppInfo != null && installedAppInfo.isSystemApp) {
                uninstallView.setOnClickListener(new EmptyClickListener());
                uninstallView.setTextColor(activity.getResources().getColor(R.color.color_unable_gray));
            }
        }
    }

    /**
     * Keeps a listener on the view while making taps do nothing.
     */
    private class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Shows the up arrow while the ignore panel is visible and the down arrow while it is hidden.
     */
    public void updateMoreIcon(ViewGroup mLayoutIgnore, ImageButton moreButton) {
        if (mLayoutIgnore.getVisibility() == View.VISIBLE) {//升级提示 忽略
            moreButton.setImageResource(R.mipmap.btn_download_more_up_n);
        } else {
            moreButton.setImageResource(R.mipmap.btn_download_more_down_n);
        }
    }

    /**
     * Returns the holder so the call can be chained before bind.
     */
    public UpdateItemViewHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }
}
