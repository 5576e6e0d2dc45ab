/*
 * Hosts the system message screens in R.id.layout_content and switches between a browsing fragment
 * and a delete-mode fragment. Each fragment gets a Dispatcher callback that asks the activity to
 * show the other mode. The two fragments share their data through the "message_cache" entry in
 * CacheStore. The fragment that is leaving saves its list before the other one reloads, so edits
 * made in one mode carry over to the other.
 */
package com.solredex.play.ui.activtiy.personalcenter.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.solredex.play.R;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.base.activity.BaseActivity;
import com.solredex.play.ui.activtiy.personalcenter.message.fragment.SystemMessagesDeleteFragment;
import com.solredex.play.ui.activtiy.personalcenter.message.fragment.SystemMessagesFragment;
import com.solredex.play.util.Dispatcher;

public class SystemMessagesActivity extends BaseActivity {

    private SystemMessagesFragment messagesFragment;
    private SystemMessagesDeleteFragment deleteFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_messages;
    }

    @Override
    protected void initViews() {


    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: their callbacks are set only where switchFragment adds
        // them, so a recreated activity starts again from a new message list.
        super.onCreate(null);
        showMessageList();
        AnalyticsEvents.logMessages();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With hide/show, both fragments can sit in the container. findFragmentById returns the
        // one added last, which is the delete fragment while it exists, so Back goes to whichever
        // mode is current.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.layout_content);
        if (null != f) {
            if (f instanceof SystemMessagesFragment) {
                if (((SystemMessagesFragment) f).handleKeyDown(keyCode, event)) {
                    return true;
                }
            } else if (f instanceof SystemMessagesDeleteFragment) {
                if (((SystemMessagesDeleteFragment) f).handleKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one transaction per switch and commits it with commitAllowingStateLoss, so a switch
     * made after state saving is not rejected.
     */
    private void switchFragment(boolean delete) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (delete) {
            if (deleteFragment == null) {
                deleteFragment = new SystemMessagesDeleteFragment();
                // The delete fragment is created fresh each time delete mode is entered, because
                // leaving delete mode removes it and sets the field to null.
                ft.add(R.id.layout_content, deleteFragment, SystemMessagesDeleteFragment.class.getSimpleName());
                deleteFragment.setCallback(new Dispatcher() {
                    @Override
                    public void dispatch(Object... data) {
                        showMessageList();
                    }
                });
            } else {
                deleteFragment.refreshData();
            }
            if (messagesFragment != null) {
                // The list fragment writes its current messages to the cache before it is hidden,
                // so the delete fragment finds that state in the cache.
                messagesFragment.saveMessages();
                ft.hide(messagesFragment);
            }
            ft.show(deleteFragment);
        } else {
            if (messagesFragment == null) {
                messagesFragment = new SystemMessagesFragment();
                ft.add(R.id.layout_content, messagesFragment, SystemMessagesFragment.class.getSimpleName());
                messagesFragment.setCallback(new Dispatcher() {
                    @Override
                    public void dispatch(Object... data) {
                        showDeleteMode();
                    }
                });
            } else {
                if (deleteFragment != null) {
                    // The delete fragment must save before refreshData runs, because refreshData
                    // rereads the cache.
                    deleteFragment.saveMessages();
                }
                messagesFragment.refreshData();
            }
            if (deleteFragment != null) {
                // Removing the delete fragment also triggers its onDetach, which saves its
                // messages to the cache once more.
                ft.remove(deleteFragment);
                deleteFragment = null;
            }
            ft.show(messagesFragment);
        }
        ft.commitAllowingStateLoss();
    }

    private void showMessageList() {
        switchFragment(false);
    }

    private void showDeleteMode() {
        switchFragment(true);
    }

}
