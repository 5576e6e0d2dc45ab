/*
 * Shows the privacy text on the splash screen: two clickable link spans joined by a plain
 * sentence, plus an enter button that records acceptance. The host must be SplashActivity, which
 * onAttach casts to; link clicks and the enter button go through that reference, which becomes
 * null after detach. Accepting stores a boolean flag in preferences before telling the activity.
 */
package com.solredex.play.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solredex.play.R;
import com.solredex.play.base.fragment.BaseFragment;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.ui.activtiy.SplashActivity;

public class PrivacyPolicyFragment extends BaseFragment {

    @BindView(R.id.tv_privacy_policy)
    public TextView tv_privacy_policy;

    /**
     * Host set in onAttach and cleared in onDetach; the null checks keep clicks that arrive after
     * detach from calling into it.
     */
    private SplashActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_privacy_policy;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // service protocol
        String agreement_statement = getText(R.string.privacy_policy).toString();
        // The span covers index 0 to the string's length, so the whole string is the link.
        // EXCLUSIVE_EXCLUSIVE keeps text appended next to it from taking on the span.
        SpannableString agreement_statement_span = new SpannableString(agreement_statement);
        agreement_statement_span.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        openLink(
                                activity,
                                "http://legal.example/privacy_policy.html");
                    }

                    // Calls super first so the default link styling stays, then overrides only the
                    // color.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#4a9cec"));
                    }
                },
                0,
                agreement_statement.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String agreement_statement_1 = getText(R.string.privacy_policy_2).toString();
        SpannableString agreement_statement_1_span = new SpannableString(agreement_statement_1);
        agreement_statement_1_span.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        openLink(
                                activity,
                                "http://legal.example/terms_of_service.html");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#4a9cec"));
                    }
                },
                0,
                agreement_statement_1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Order of the text: first link, space, plain sentence, space, second link.
        tv_privacy_policy.append(agreement_statement_span);
        tv_privacy_policy.append(" ");
        tv_privacy_policy.append(getString(R.string.privacy_policy_1));
        tv_privacy_policy.append(" ");
        tv_privacy_policy.append(agreement_statement_1_span);

        // The transparent highlight removes the pressed background. LinkMovementMethod is needed
        // for the ClickableSpan onClick calls to fire at all.
        tv_privacy_policy.setHighlightColor(Color.TRANSPARENT);
        tv_privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Open url
    private void openLink(Context context, String link) {
        // Parses the link as an intent URI, adds the BROWSABLE category and clears the component
        // so the intent is resolved by its data alone. Any exception, including no matching
        // activity, is printed and swallowed, so a failed open leaves the screen unchanged.
        try {
            if (context != null && link != null) {
                Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws ClassCastException if the host is not a SplashActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SplashActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * The flag is written before the callback, so it is stored even if the activity has already
     * detached.
     */
    @OnClick(R.id.enter)
    public void onEnterClick() {
        PrefsManager.getInstance().putBoolean("preferences_key_privacy_policy", true);
        if (null != activity) {
            activity.onPrivacyPolicyAccepted();
        }
    }
}
