/*
 * Binds the four title-bar views of WebTypeFragment from its root view and clears those fields on
 * unbind; each lookup throws if the id is absent or, where a type is given, the view has the wrong
 * type.
 */
package com.solredex.play.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;

public class WebTypeFragment_ViewBinding implements Unbinder {
    private WebTypeFragment target;

    @UiThread
    public WebTypeFragment_ViewBinding(WebTypeFragment target, View source) {
        this.target = target;

        // The target field is a plain View, so presence is the only check made.
        target.layot_title_right = Utils.findRequiredView(source, R.id.layout_title_right, "field 'layot_title_right'");
        target.layout_title_back = Utils.findRequiredViewAsType(source, R.id.layout_title_back, "field 'layout_title_back'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.layout_title_content, "field 'tv_title'", TextView.class);
        target.title_close = Utils.findRequiredViewAsType(source, R.id.title_close, "field 'title_close'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebTypeFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the fragment holds no views after unbind.
        target.layot_title_right = null;
        target.layout_title_back = null;
        target.tv_title = null;
        target.title_close = null;
    }
}
