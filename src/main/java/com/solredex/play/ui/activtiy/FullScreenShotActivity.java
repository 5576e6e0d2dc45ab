/*
 * Shows a full-screen banner of the screenshot URLs from the ImageUrlList extra, starting at the
 * position extra (default 0); it finishes at once when the list is missing and closes on any
 * banner click.
 */
package com.solredex.play.ui.activtiy;

import butterknife.BindView;

import com.solredex.play.R;
import com.solredex.play.base.activity.BaseActivity;
import com.solredex.play.widget.recyclerbanner.FullScreenShotRecyclerView;

import java.util.List;

public class FullScreenShotActivity extends BaseActivity {


    @BindView(R.id.banner)
    public FullScreenShotRecyclerView fullScreenShotRecyclerViewBanner;


    private List<String> imageUrls;

    private int position = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_screenshot;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        if (getIntent() != null) {
            imageUrls = getIntent().getStringArrayListExtra("ImageUrlList");
            position = getIntent().getIntExtra("position", 0);
        }
        if (imageUrls == null) {
            finish();
            return;
        }
        // The clicked position is ignored; any click finishes the activity.
        fullScreenShotRecyclerViewBanner.initBanner(imageUrls, this::onBannerClick, position);
    }

    private void onBannerClick(int position) {
        finish();
    }


}
