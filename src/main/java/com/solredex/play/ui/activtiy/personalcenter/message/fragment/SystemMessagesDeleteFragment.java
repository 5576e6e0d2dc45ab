/*
 * Shows the cached system messages with checkboxes so the user can select some, delete them and
 * leave delete mode. The list is read from the "message_cache" entry of CacheStore into messages.
 * The adapter edits selection state and reports back through a Dispatcher, and the header counters
 * and buttons are derived from messages and the adapter's selection. Going back calls the host's
 * callback, or finishes the activity when no callback is set. The surviving messages are written
 * back to the cache, with selection cleared, when the host switches modes or the fragment
 * detaches.
 */
package com.solredex.play.ui.activtiy.personalcenter.message.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.solredex.play.R;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.base.fragment.BaseEventFragment;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.ui.adapter.MessageListAdapter;
import com.solredex.play.ui.adapter.MessageListAdapter.MessageItem;
import com.solredex.play.util.AppUtils;
import com.solredex.play.util.Dispatcher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.galviza.params.EventEntity;

public class SystemMessagesDeleteFragment extends BaseEventFragment implements View.OnClickListener {

    private Activity activity;

    @BindView(R.id.tv_select_all)
    public TextView tv_select_all;
    public TextView messageCountView;
    @BindView(R.id.tv_delete)
    public TextView tv_delete;

    private MessageListAdapter messageAdapter;
    @BindView(R.id.listview)
    public ListView listview;
    /**
     * The same list object is handed to the adapter and refilled in place, so clear and addAll
     * below keep that object rather than replacing it.
     */
    private List<MessageItem> messages = new ArrayList<>();
    private Dispatcher callback;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_messages_delete;
    }

    public void setCallback(Dispatcher callback) {
        this.callback = callback;
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initData() {
        // If the cache entry parses to null, the current messages are kept unchanged.
        List<MessageItem> list = JsonUtils.parseList(CacheStore.getInstance().getString("message_cache"), MessageItem.class);
        if (list != null) {
            messages.clear();
            messages.addAll(list);
            if (messageAdapter != null)
                messageAdapter.replaceItems(messages);
        }
    }

    private void initViews() {

        rootView.findViewById(R.id.layout_title_back).setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.layout_title_content);

        title.setText(R.string.text_cancel);
        messageCountView = rootView.findViewById(R.id.tv_messages_count);

        tv_select_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        // The last adapter argument is true here and false in the list fragment; this is the
        // selection-mode instance.
        listview.setAdapter(messageAdapter = new MessageListAdapter(activity, listview, messages, true));

        // With a selected count: update the selection buttons; without arguments: refresh the counters
        messageAdapter.setListener(new Dispatcher() {
            @Override
            public void dispatch(Object... data) {
                if (data != null && data.length > 0) {
                    if (data[0] != null && data[0] instanceof Integer) {
                        // For example, with 2 of 5 rows selected, the delete label reads the
                        // text_delete string followed by "(2)", and select-all stays unpressed;
                        // with 5 of 5 selected it shows pressed.
                        int selectedCount = (int) data[0];
                        updateSelectAllButton(selectedCount == messageAdapter.getCount());
                        tv_delete.setSelected(selectedCount > 0);
                        tv_delete.setText(selectedCount > 0 ? (getActivity().getString(R.string.text_delete) + "(" + selectedCount + ")") : getActivity().getString(R.string.text_delete));
                    }
                } else {
                    updateCountViews();
                }
            }
        });


    }

    /**
     * The host activity's callback switches back to the message list instead of closing the
     * screen.
     */
    private void onBackRequested() {
        if (callback != null) {
            callback.dispatch();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.layout_title_back) {
            onBackRequested();
        } else if (viewId == R.id.tv_delete) {
            List<MessageItem> selectedItems = messageAdapter.getSelectedItems();
            // With nothing selected, the list is not touched, but the empty-list check below still
            // runs.
            if (selectedItems.size() > 0) {


                NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != manager) {
                    for (MessageItem item : selectedItems) {
                        // The notification id is the numeric message id plus a fixed offset, so id
                        // "5" cancels notification 1238806.
                        manager.cancel(Integer.valueOf(item.message.msgID) + 1238801);
                    }
                }

                messages.removeAll(selectedItems);
                messageAdapter.replaceItems(messages);
                updateCountViews();
                Toast.makeText(activity, getString(R.string.deleting_completed), Toast.LENGTH_SHORT).show();
            }
            // Leaving delete mode when the list ends up empty means deleting the last message
            // returns to the list screen.
            if (messageAdapter.getCount() == 0) {
                onBackRequested();
            }
        } else if (viewId == R.id.tv_select_all) {
            // toggleSelectAll returns the new all-selected state, which drives the button icon and
            // text.
            updateSelectAllButton(messageAdapter.toggleSelectAll());
            tv_delete.setSelected(messageAdapter.getSelectedCount() > 0);
        }
    }

    private void updateSelectAllButton(boolean selected) {
        Drawable drawable = getResources().getDrawable(selected ? R.mipmap.account_choice_pressed : R.mipmap.account_choice_normal);
        // setCompoundDrawables draws with the bounds it is given, so the bounds are set to the
        // drawable's minimum size first; otherwise it would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_select_all.setCompoundDrawables(drawable, null, null, null);
        tv_select_all.setText(selected ? R.string.deselect_all : R.string.select_all);
    }

    /**
     * Does nothing until initViews has created the adapter, since updateCountViews reads it.
     */
    public void refreshData() {
        if (messageAdapter != null) {
            updateCountViews();
        }
    }

    public void updateCountViews() {


        // Skips null entries and entries without a message. For example, 3 unread messages replace
        // {$targetNumber} in the template with "3".
        int unreadMessages = 0;
        for (MessageItem messageItem : messages) {
            if (messageItem != null && messageItem.message != null) {
                if (!messageItem.message.isRead()) {
                    unreadMessages++;
                }
            }
        }
        messageCountView.setText(AppUtils.replaceString(getString(R.string.text_unread_messages_count), "{$targetNumber}", unreadMessages + ""));
        int selectedCount = messageAdapter.getSelectedCount();
        tv_delete.setSelected(selectedCount > 0);
        tv_delete.setText(selectedCount > 0 ? (getString(R.string.text_delete) + "(" + selectedCount + ")") : getString(R.string.text_delete));
        // The select-all button compares the selection to the adapter count; an empty list gives 0
        // == 0 and shows it pressed.
        updateSelectAllButton(selectedCount == messageAdapter.getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCountViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(EventEntity eventEntity) {
        if (eventEntity.getAction().equals("NEW_PUSH_NOTIFICATION_RECEIVED")) {
            loadNewMessage();
        } else if (eventEntity.getAction().equals("ON_NOTIFICATION_CLICKED")) {
            // Marks only the first message whose msgID matches the event's "msgId".
            String msgId = (String) eventEntity.get("msgId");
            for (MessageItem item : messages) {
                if (item.message.msgID.equals(msgId)) {
                    item.message.setRead(true);
                    break;
                }
            }
            messageAdapter.notifyDataSetChanged();
            updateCountViews();
        }
    }

    /**
     * Adds only the first cached entry at the head of the current list; the rest of the cache is
     * ignored.
     */
    private void loadNewMessage() {
        List<MessageItem> list = JsonUtils.parseList(CacheStore.getInstance().getString("message_cache"), MessageItem.class);
        if (list != null) {
            messages.add(0, list.get(0));
            if (messageAdapter != null)
                messageAdapter.replaceItems(messages);
        }
        updateCountViews();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackRequested();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveMessages();
        activity = null;
    }

    /**
     * The old entry is always removed first, so an empty list leaves no cache entry. Selection
     * flags are reset before writing, so a saved selection never reappears.
     */
    public void saveMessages() {
        CacheStore.getInstance().remove("message_cache");
        if (messages != null && messages.size() > 0) {
            for (MessageItem item : messages) {
                item.selected = false;
            }
            CacheStore.getInstance().put("message_cache", JsonUtils.toJson(messages, new TypeToken<List<MessageItem>>() {
            }.getType()));
        }
    }


}
