/*
 * Backs a ListView of system messages, optionally mixed with ad rows, where each row can be swiped
 * to show a delete button or, in checkbox mode, tapped to toggle its selection. Every row is a
 * MessageItem; ad rows have isAd set and no message, so the selection, click and delete paths that
 * test message skip them. Selection changes report the selected count through the Dispatcher, and
 * removals call the ChangeCallback. Opening an unread message cancels its notification, marks it
 * read and hands it to PushNotifier. Taps reach handleItemClick from the ListView item listener
 * and from SwipeHandler, and handleItemClick subtracts the header count first.
 */
package com.solredex.play.ui.adapter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solredex.play.R;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.ads.AdsViewHolder;
import com.solredex.play.base.ViewHolder;
import com.solredex.play.bean.notification.MsgNodeData;
import com.solredex.play.bean.notification.SysMsgShowDateType;
import com.solredex.play.cache.DrawableCache;
import com.solredex.play.ui2.ImageLoader;
import com.solredex.play.util.Dispatcher;
import com.solredex.play.util.PushNotifier;
import com.solredex.play.util.TimeUtils;
import com.solredex.play.widget.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.solredex.play.widget.fortysevendeg.swipelistview.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter for the system message list, shown in a SwipeListView with swipe-to-delete rows.
 */
public class MessageListAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    /**
     * Starts empty and is then replaced, not copied, by applyItems, so the adapter shares the
     * caller's list; removals and ad insertions change that same list.
     */
    private List<MessageItem> items = new ArrayList<>();
    /**
     * Set once at construction; it decides whether the check icon is visible and whether
     * front-view taps toggle selection.
     */
    private boolean showCheckbox;
    private ChangeCallback callback;
    private AdsListProxy adCallback;
    /**
     * Receives dispatch with the selected count after selection changes, and a dispatch with no
     * arguments after a message is marked read.
     */
    private Dispatcher listener;
    public SwipeHandler swipeHandler = new SwipeHandler();
    /**
     * A per-adapter value taken once from DrawableCache and passed to every ad row bind.
     */
    protected final int idBase = DrawableCache.nextBackground();

    public MessageListAdapter(Context context, ListView listView, List<MessageItem> items, boolean showCheckbox) {
        this.context = context;
        this.listView = listView;
        this.showCheckbox = showCheckbox;

        this.applyItems(items);
    }

    public List<MessageItem> getItems() {
        return items;
    }

    /**
     * A null or empty list leaves the current rows in place, but the list is still redrawn.
     */
    public void replaceItems(List<MessageItem> items) {
        this.applyItems(items);
        notifyDataSetChanged();
    }

    public void setListener(Dispatcher listener) {
        this.listener = listener;
    }

    public void setCallback(ChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Only a non-empty list is adopted; null or empty input is ignored, so the previous rows are
     * kept rather than cleared.
     */
    private void applyItems(List<MessageItem> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
        }
    }

    /**
     * Builds a placeholder MessageItem marked as an ad, with no message, and lets the ad proxy
     * insert it into the shared list; without an ad proxy the list is only redrawn.
     */
    public void addAdItem() {
        if (adCallback != null && this.items != null) {
            MessageItem ad = new MessageItem();
            ad.isAd = true;

            adCallback.insertAds(this.items, ad);
        }

        notifyDataSetChanged();
    }

    /**
     * If any message item is unselected, every message is selected. Otherwise all are cleared.
     * For example, 2 of 3 selected gives all 3 selected and returns true. An empty list returns
     * false. Ad rows carry no message and are never selected.
     */
    public boolean toggleSelectAll() {
        boolean selected = false;
        for (MessageItem item : this.items) {
            if (item != null && item.message != null && !item.selected) {
                selected = true;
                break;
            }
        }

        for (MessageItem item : this.items) {
            if (item != null && item.message != null) {
                item.selected = selected;
            }
        }

        // Reports the new selected count, so a three-message list reports 3 after selecting all
        // and 0 after clearing.
        if (listener != null) {
            listener.dispatch(getSelectedCount());
        }

        notifyDataSetChanged();

        return selected;
    }

    /**
     * Collects the selected rows that have a message with a non-empty msgID, in list order; ad
     * rows never qualify.
     */
    public List<MessageItem> getSelectedItems() {
        List<MessageItem> selectedItems = new ArrayList<MessageItem>();
        for (MessageItem item : this.getItems()) {
            if (item != null && item.message != null &&
                    !TextUtils.isEmpty(item.message.msgID)) {
                if (item.selected) {
                    selectedItems.add(item);
                }
            }
        }

        return selectedItems;
    }

    //-------------------------------------- Swipe method start	---------------------------
    public void removeItem(MessageItem item) {
        // Removal uses List.remove(Object), and MessageItem does not override equals, so the exact
        // instance from the list must be passed.
        if (item != null) {
            this.items.remove(item);
            // Any swiped-open rows are closed before the list is redrawn.
            if (listView instanceof SwipeListView) {
                SwipeListView swipeListView = (SwipeListView) listView;
                swipeListView.closeOpenedItems();
            }

            if (this.callback != null) {
                this.callback.onChanged();
            }

            notifyDataSetChanged();

            Toast.makeText(context, R.string.deleting_completed, Toast.LENGTH_SHORT).show();

            cancelNotification(item);
        }
    }

    /**
     * Routes taps on a row's front view to the same handler as ordinary list item clicks.
     */
    public class SwipeHandler extends BaseSwipeListViewListener {

        @Override
        public void onClickFrontView(int position) {
            handleItemClick(position);
        }
    }

//-------------------------------------- Swipe method stop 	---------------------------

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted or removed.
        return position;
    }

    /**
     * One row: a message with its selection flag, or an ad placeholder with isAd set and message
     * left null.
     */
    public static class MessageItem implements Serializable {
        public boolean selected;
        public boolean isAd;
        public MsgNodeData message;
    }

    @Override
    public int getViewTypeCount() {
        //-- normal view + ad view
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a message row and 1 an ad row, matching the two types from getViewTypeCount, so a
        // recycled view is only handed back for the same kind of row.
        int type = 0;
        MessageItem item = (MessageItem) this.getItem(position);
        if (item != null && item.isAd) {
            type = 1;
        }

        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageItem item = items.get(position);
        // Ad rows are bound through the ad proxy with this adapter's idBase and return early; the
        // context must be an Activity for the cast to succeed.
        if (item.isAd) {
            AdsViewHolder adsViewHolder = ViewHolder.createViewHolder(AdsViewHolder.class,
                    position,
                    R.layout.layout_list_item_admob,
                    convertView,
                    parent);
            adsViewHolder.setActivity((Activity) context)
                    .setPlacement(null)
                    .setListener(null)
                    .setAdProvider(adCallback)
                    .bindAd(item, position, idBase);
            return adsViewHolder.getView();
        }

        // The holder's child views are looked up in SysMsgViewHolder.bindView.
        final SysMsgViewHolder viewHolder = ViewHolder.createViewHolder(SysMsgViewHolder.class,	 position, R.layout.layout_sys_msg_list_item, convertView, parent);

        //-- update delete view
        viewHolder.delete.setTag(position);
        // The delete button reads its position from its tag at click time and checks it against
        // the current list size, because rows may have been removed after this view was bound.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) return;

                Object data = v.getTag();
                if (data != null && data instanceof Integer) {
                    int position = (Integer) data;
                    if (position < 0 || position >= items.size()) return;
                    removeItem(items.get(position));
                }
            }
        });

        // The normal icon is set first because a recycled view may still show the pressed icon
        // from another row; it switches to pressed below only for a selected item.
        viewHolder.check.setImageResource(R.mipmap.account_choice_normal);
        viewHolder.check.setVisibility(this.showCheckbox ? View.VISIBLE : View.GONE);
        viewHolder.check.setTag(position);
        // Only in checkbox mode does a tap on the front view toggle selection.
        if (showCheckbox) {
            viewHolder.frontView.setOnClickListener(new CheckClickListener(viewHolder));
        }

        if (item != null) {
            viewHolder.check.setSelected(item.selected);
            if (item.selected) {
                viewHolder.check.setImageResource(R.mipmap.account_choice_pressed);
            }

            if (item.message != null) {
                viewHolder.title.setText(item.message.title);

                // The title's selected state mirrors the message's read flag.
                viewHolder.title.setSelected(item.message.isRead());

                // The icon load gets a fresh DrawableCache value offset by the row position.
                ImageLoader.loadRoundedImage(item.message.iconUrl,
                        DrawableCache.nextBackground() + position,
                        viewHolder.icon);

                // TimeUtils chooses the display form from the message time, and each branch below
                // renders one form.
                SysMsgShowDateType type = TimeUtils.getShowDateType(item.message.time, null);
                if (type == SysMsgShowDateType.YYYY_MM_DD) {
                    Calendar calendar = TimeUtils.getCalendarAt(item.message.time, null);
                    // Calendar.MONTH counts from 0, so 1 is added; month and day are not padded,
                    // giving month/day/year such as 3/5 followed by the year.
                    viewHolder.time.setText(calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR));
                } else if (type == SysMsgShowDateType.YESTERDAY) {
                    viewHolder.time.setText(R.string.yesterday);
                } else if (type == SysMsgShowDateType.HH_mm) {
                    // Hour and minute are zero-padded to two digits, so 9 and 5 become 09:05.
                    Calendar calendar = TimeUtils.getCalendarAt(item.message.time, null);
                    String h = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String m = calendar.get(Calendar.MINUTE) + "";
                    if (h.length() <= 1) {
                        h = "0" + h;
                    }

                    if (m.length() <= 1) {
                        m = "0" + m;
                    }

                    viewHolder.time.setText(h + ":" + m);
                } else if (type == SysMsgShowDateType.ERROR_YYYY ||
                        type == SysMsgShowDateType.ERROR_MM ||
                        type == SysMsgShowDateType.ERROR_DD) {
                    // An unusable year, month or day leaves the time blank.
                    viewHolder.time.setText("");
                } else if (type == SysMsgShowDateType.ERROR_HH ||
                        type == SysMsgShowDateType.ERROR_mm) {
                    // An unusable hour or minute shows the current time instead, padded the same
                    // way, so 7 and 30 give 07:30.
                    Calendar thisCalendar = TimeUtils.getCurrentCalendar();
                    int hour = thisCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = thisCalendar.get(Calendar.MINUTE);
                    viewHolder.time.setText(((hour < 10 ? "0" : "") + String.valueOf(hour)) + ":" + ((minute < 10 ? "0" : "") + String.valueOf(minute)));
                } else {
                    viewHolder.time.setText("");
                }
            }
        }

        return viewHolder.getView();
    }

    /**
     * Holds one message row's views, found by id when bindView runs.
     */
    public static class SysMsgViewHolder extends ViewHolder {
        private ImageView check;
        private ImageView icon;
        private TextView title;
        private TextView time;
        private TextView delete;
        private RelativeLayout frontView;

        @Override
        public void bindView(View view) {
            super.bindView(view);

            check = view.findViewById(R.id.iv_check);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_content);
            time = view.findViewById(R.id.tv_time);
            delete = view.findViewById(R.id.tv_delete);
            frontView = view.findViewById(R.id.frontview);
        }
    }

    /**
     * Toggles a row's selection from a tap on its front view; the row position comes from the
     * check view's tag set in getView.
     */
    private class CheckClickListener implements View.OnClickListener {

        private SysMsgViewHolder holder;

        public CheckClickListener(SysMsgViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (holder == null) return;

            if (MessageListAdapter.this.showCheckbox) {
                // process check
                boolean selected = !holder.check.isSelected();
                holder.check.setSelected(selected);

                Object data = holder.check.getTag();
                if (!(data instanceof Integer)) return;

                int position = (Integer) data;
                // A position outside the current list is ignored, and ad rows, which have no
                // message, are left unchanged.
                if (position < 0 || position >= getCount()) return;

                MessageItem item = (MessageItem) getItem(position);
                if (item != null && item.message != null) {
                    item.selected = selected;
                    // Redrawing lets getView show the pressed or normal icon for the new state.
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.dispatch(getSelectedCount());
                    }
                }
            } else {
                //-- launch the message's action
                Object data = holder.check.getTag();
                // Outside checkbox mode the tap opens the message like a list item click.
                if (data == null || !(data instanceof Integer)) return;

                int position = (Integer) data;
                handleItemClick(position);
            }


        }


    }

    public interface ChangeCallback {
        public void onChanged();
    }

    /**
     * Counts every non-null row whose selected flag is set, across the whole list.
     */
    public int getSelectedCount() {
        int count = 0;
        for (MessageItem item : this.items) {
            if (item != null) {
                if(item.selected){
                    count ++;
                }
            }
        }

        return count;
    }

    public void setAdCallback(AdsListProxy adCallback) {
        this.adCallback = adCallback;
    }

    public SwipeHandler getSwipeHandler() {
        return swipeHandler;
    }

    /**
     * Attach this to the ListView to open messages on tap; it passes the raw position, with header
     * views included.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleItemClick(position);
        }
    };

    private void handleItemClick(int position) {
        // ListView positions include header views, so with one header a tap at position 3 maps to
        // item 2.
        position = position - listView.getHeaderViewsCount();

        if (position < 0 || position >= getCount()) {
            return;
        }

        MessageItem item = (MessageItem) this.getItem(position);
        if (item != null && item.message != null &&
                !TextUtils.isEmpty(item.message.msgID)) {
            // Only an unread message has its notification cancelled, is marked read, redrawn and
            // reported; a read message goes straight to opening.
            if (!item.message.isRead()) {
                //-- cancel the notification
                cancelNotification(item);
                item.message.setRead(true);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.dispatch();
                }
            }

            onMessageRead(item.message);
            // This opening step runs for read and unread messages alike.
            PushNotifier.handleNotificationClick(context, null, item.message);
        }
    }

    private void onMessageRead(MsgNodeData message) {
    }

    /**
     * The message id is parsed as a decimal integer, so msgID must hold only digits; the derived
     * notification id is cancelled only if the manager is available.
     */
    private void cancelNotification(MessageItem item) {
        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // notification ids are the message id offset by a fixed base
            manager.cancel(Integer.valueOf(item.message.msgID) + 1238801);
        }
    }
}
