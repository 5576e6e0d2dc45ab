/*
 * Shows the cached system messages in a swipeable list with an unread counter, an empty view and a
 * title button that enters delete mode through the host's callback. The list comes from the
 * "message_cache" entry of CacheStore. After that, messages tracks the adapter's items, since
 * updateViews reads them back on every change. On the first resume with messages, an ad loader for
 * the MESSAGE_LIST location is wired to the adapter and an ad row is added. saveMessages drops
 * that row before writing the list back to the cache, which happens on mode switches and on
 * detach.
 */
package com.solredex.play.ui.activtiy.personalcenter.message.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.solredex.play.R;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.base.fragment.BaseEventFragment;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.ui.adapter.MessageListAdapter;
import com.solredex.play.ui.adapter.MessageListAdapter.MessageItem;
import com.solredex.play.util.AppUtils;
import com.solredex.play.util.Dispatcher;
import com.solredex.play.util.ScreenUtils;
import com.solredex.play.widget.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.galviza.params.EventEntity;

public class SystemMessagesFragment extends BaseEventFragment implements View.OnClickListener {

    private Activity activity;

    @BindView(R.id.tv_delete)
    public ImageView tv_delete;
    private TextView messageCountView;
    @BindView(R.id.layout_simple_listview_emptyview)
    public RelativeLayout layout_simple_listview_emptyview;

    @BindView(R.id.layout_title_right)
    public View layout_title_right;

    @BindView(R.id.swipe_list_view)
    public SwipeListView mSwipeListView;
    private MessageListAdapter messageAdapter;
    private List<MessageItem> messages = new ArrayList<>();
    private Dispatcher callback;
    /**
     * Ensures the ad loader is set up at most once for each fragment instance.
     */
    private boolean dataLoaded = false;
    private AdsListProxy listLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_messages;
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

        List<MessageItem> list = JsonUtils.parseList(CacheStore.getInstance().getString("message_cache"), MessageItem.class);
        if (list != null) {
            // Unlike the delete fragment, this replaces the messages reference with the parsed
            // list, which is then handed to the adapter through replaceItems.
            messages = list;
        } else {
            messages.clear();
        }

        if (messageAdapter != null)
            messageAdapter.replaceItems(messages);
    }

    private void initViews() {
        rootView.findViewById(R.id.layout_title_back).setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.layout_title_content);
        title.setText(R.string.message);
        layout_title_right.setVisibility(View.VISIBLE);
        layout_title_right.setOnClickListener(this);
        tv_delete.setImageResource(R.drawable.selector_btn_delete);
        messageCountView = rootView.findViewById(R.id.tv_messages_count);
        final ImageView emptyImage= layout_simple_listview_emptyview.findViewById(R.id.iv_simple_image);
        final TextView emptyText= layout_simple_listview_emptyview.findViewById(R.id.tv_simple_content);
        emptyImage.setImageResource(R.mipmap.img_no_message);
        emptyText.setText(R.string.no_message);
        mSwipeListView.setEmptyView(layout_simple_listview_emptyview);
        // The left offset is the screen width minus 64 dp, converted to pixels with ScreenUtils.
        mSwipeListView.setOffsetLeft(ScreenUtils.getScreenWidth(activity) - ScreenUtils.dpToPx(activity, 64.0F));
        mSwipeListView.setAdapter(messageAdapter = new MessageListAdapter(getActivity(), mSwipeListView, messages, false));
        mSwipeListView.setSwipeListViewListener(messageAdapter.getSwipeHandler());
        // Both the selection listener and the change callback recompute the counter and the delete
        // button visibility.
        messageAdapter.setListener(new Dispatcher() {
            @Override
            public void dispatch(Object... data) {
                updateViews();
            }
        });
        messageAdapter.setCallback(new MessageListAdapter.ChangeCallback() {
            @Override
            public void onChanged() {
                updateViews();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_title_back) {
            activity.finish();
        } else if (id == R.id.layout_title_right) {
            try {
                if (callback != null) {
                    callback.dispatch();
                } else {
                    activity.finish();
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * The proxy and the adapter are wired both ways: the proxy fills the adapter, and the adapter
     * reports ad events to the proxy. Then an ad load starts and an ad row is added.
     */
    private void initLoader() {
        AdsInfoBean.AdLocation location = AdsInfoBean.AdLocation.MESSAGE_LIST;
        listLoader = new AdsListProxy<>(location);
        listLoader.setTag("tabType:SoftFeaturesFragment,name:" + location.name());
        if (null != listLoader) {
            listLoader.setAdapter(messageAdapter);
            messageAdapter.setAdCallback(listLoader);
            listLoader.refresh();
            messageAdapter.addAdItem();
        }
    }

    /**
     * Rereads the cache, which the delete fragment has just written, and recounts only if the
     * views exist.
     */
    public void refreshData() {

        initData();

        if (messageAdapter != null) {
            updateViews();
        }
    }

    public void updateViews() {

        // Rebinds messages to the adapter's items, so later saves and event handling work on what
        // the list actually shows.
        messages = messageAdapter.getItems();
        int unreadMessages = 0;


        for (MessageItem messageItem : messages) {
            if (messageItem != null && messageItem.message != null) {
                if (!messageItem.message.isRead()) {
                    unreadMessages++;
                }
            }
        }
        messageCountView.setText(AppUtils.replaceString(getString(R.string.text_unread_messages_count), "{$targetNumber}", unreadMessages + ""));
        // The counter and the delete icon show only when the list is not empty.
        messageCountView.setVisibility(messages.size() > 0 ? View.VISIBLE : View.GONE);

        tv_delete.setVisibility(messages.size() > 0 ? View.VISIBLE : View.GONE);
    }

    public void saveMessages() {

        CacheStore.getInstance().remove("message_cache");

        if (messages != null && messages.size() > 0) {
            // The ad entry is not cached
            for (MessageItem msg : messages) {
                // Only the first ad row is removed. Breaking right away keeps the for-each
                // iterator from being advanced over a list that was modified during the loop.
                if (msg.isAd) {
                    messages.remove(msg);
                    break;
                }
            }
            CacheStore.getInstance().put("message_cache", JsonUtils.toJson(messages, new TypeToken<List<MessageItem>>() {
            }.getType()));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
        if (!dataLoaded) {
            dataLoaded = true;
            // Ads are set up only when the first resume finds messages; an empty list gets no ad
            // loader for this instance.
            if (messageAdapter.getCount() > 0) {
                initLoader();
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listLoader != null) {
            // Frees the ad loader together with the view it fills.
            listLoader.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(EventEntity eventEntity) {
        if (eventEntity.getAction().equals("NEW_PUSH_NOTIFICATION_RECEIVED")) {
            loadNewMessage();
        } else if (eventEntity.getAction().equals("ON_NOTIFICATION_CLICKED")) {
            String msgId = (String) eventEntity.get("msgId");
            for (MessageItem item : messages) {
                // Rows without a message, such as rows that carry no message data, are skipped
                // before msgID is compared.
                if (item.message != null && item.message.msgID.equals(msgId)) {
                    item.message.setRead(true);
                    break;
                }
            }
            messageAdapter.notifyDataSetChanged();
            updateViews();
        }

    }

    private void loadNewMessage() {
        List<MessageItem> list = JsonUtils.parseList(CacheStore.getInstance().getString("message_cache"), MessageItem.class);
        if (list != null) {
            messages.add(0, list.get(0));
            if (messageAdapter != null)
                messageAdapter.replaceItems(messages);
        }
        updateViews();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole activity from this fragment; only the delete fragment returns to
        // another mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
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
        // Saves to the cache before the activity reference is dropped.
        saveMessages();
        activity = null;

    }


}
