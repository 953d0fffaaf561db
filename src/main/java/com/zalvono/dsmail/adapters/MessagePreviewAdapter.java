/*
 * Shows a list of message previews in a RecyclerView, with a header row at position 0, one row per
 * message in positions 1 to n, and a blank trailing row after them. swapContent loads the messages
 * sorted newest first and the labels, and every message row shifts its index by one for the
 * header. Each message row can be slid sideways to reveal left and right action buttons, which are
 * built from saved swipe preferences and the current read, draft and trash state. A button click
 * becomes a sync action handed to the cache manager. Selection is held in a MultiSelector keyed by
 * position and item id, and the selection-mode flag turns swipes off and turns taps into selection
 * toggles.
 */
package com.zalvono.dsmail.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.dsmail.model.data.DataUtilities;
import com.zalvono.dsmail.model.data.EmailAddress;
import com.zalvono.dsmail.model.data.Label;
import com.zalvono.dsmail.model.data.MessageBase;
import com.zalvono.dsmail.model.preference.SwipePreferenceUtils;
import com.zalvono.dsmail.model.runtime.AccountManager;
import com.zalvono.dsmail.model.runtime.CacheManager;
import com.zalvono.dsmail.model.runtime.PreferenceUtilities;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.dsmail.model.sync.DraftDiscardAction;
import com.zalvono.dsmail.model.sync.MessageDeleteAction;
import com.zalvono.dsmail.model.sync.MessageSetReadAction;
import com.zalvono.dsmail.model.sync.MessageSetStarAction;
import com.zalvono.dsmail.model.sync.SyncAction;
import com.zalvono.dsmail.util.DateUtilities;
import com.zalvono.dsmail.widget.MailTitleLayout;
import com.zalvono.dsmail.widget.NameIconView;
import com.zalvono.dsmail.widget.swipe.SwipeActionCategory;
import com.zalvono.dsmail.widget.swipe.SwipeActionInfo;
import com.zalvono.dsmail.widget.swipe.SwipeActionLayout;
import com.zalvono.sylib.util.DeviceUtil;
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionDefault;
import com.zalvono.sylib.advrecyclerview.swipeable.action.SynoSwipeResultActionMoveToSwipedDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MessagePreviewAdapter extends RecyclerView.Adapter<MessagePreviewAdapter.BaseViewHolder> implements SwipeableItemAdapter<MessagePreviewAdapter.BaseViewHolder> {
    /**
     * Header rows, and every row while selection mode is on, report that they cannot be swiped.
     * All other holders may be slid horizontally in either direction.
     */
    @Override
    public int onGetSwipeReactionType(BaseViewHolder baseViewHolder, int position, int x, int y) {
        // items can be swiped to both sides
        return (baseViewHolder instanceof HeaderViewHolder) || isInSelectionMode()
                ? SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY : SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H;
    }

    @Override
    public void onSetSwipeBackground(BaseViewHolder viewHolder, int position, int type) {

    }

    @Override
    public void onSwipeItemStarted(BaseViewHolder holder, int position) {

    }

    /**
     * A completed swipe to either side gets the move-to-swiped-direction result. Any other result
     * code, such as a swipe that did not complete, falls back to the default result.
     */
    @Override
    public SwipeResultAction onSwipeItem(BaseViewHolder holder, int position, int result) {
        SwipeResultAction action;

        switch (result) {
            // item swiped out to one of the sides
            case SwipeableItemConstants.RESULT_SWIPED_LEFT:
            case SwipeableItemConstants.RESULT_SWIPED_RIGHT:
                action = new SynoSwipeResultActionMoveToSwipedDirection();
                break;
            default:
                action = new SynoSwipeResultActionDefault();
                break;
        }

        return action;
    }

    /**
     * Concrete per-message actions. Each swipe category maps to two of them, chosen from the
     * message's state, and the constant itself is stored as the tag of its SwipeActionInfo so a
     * button click can recover which action to run.
     */
    private enum MessageAction {
        Delete(SwipeActionCategory.Delete, R.string.action_delete),
        DiscardDraft(SwipeActionCategory.Delete, R.string.action_discard_draft),
        SetRead(SwipeActionCategory.ToogleRead, R.string.action_read),
        SetUnread(SwipeActionCategory.ToogleRead, R.string.action_unread);

        private int mActionNameResId;
        private SwipeActionCategory mActionCategory;

        MessageAction(SwipeActionCategory actionCategory, int actionNameResId)
        {
            mActionNameResId = actionNameResId;
            mActionCategory = actionCategory;
        }

        /**
         * Passes this constant as the tag, and onActionClick in the row holder casts the tag back
         * to MessageAction.
         */
        public SwipeActionInfo generateSwipeActionInfo()
        {
            return new SwipeActionInfo(mActionNameResId, mActionCategory, this);
        }
    }

    /**
     * View types by position: the header is always at 0, the empty row is always last, and every
     * position between them is a message.
     */
    private static final int ITEM_VIEW_TYPE__NORMAL = 0;
    private static final int ITEM_VIEW_TYPE__HEADER = 1;
    private static final int ITEM_VIEW_TYPE__EMPTY = 2;

    private DataSourceInfo mDataSourceInfo;
    private List<MessageBase> mMessageList;
    private List<Label> mLabelList;
    /**
     * Ids of the non-draft messages, in the same newest-first order as mMessageList, rebuilt by
     * each swapContent.
     */
    private List<Long>      mMessageIdList;
    private Context      mContext;
    private EventListener mEventListener;
    private LayoutInflater mLayoutInflater;
    private boolean mIsViewForSelectionMode = false;
    /**
     * The activated (highlighted) message id, or -1 for none. The id is what decides highlighting,
     * and mCurrentActivatedPosition is a cached adapter position that bindData refreshes because
     * positions shift when content changes.
     */
    private long mCurrentActivatedId = -1;
    private int mCurrentActivatedPosition = -1;
    /**
     * Line count for the body preview, read from preferences and reapplied to every row on rebind.
     */
    private int mLines = 2;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. It reacts
     * only to the "preview_lines" key, rereading the value and rebinding all rows.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListenerForLines = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("preview_lines".equals(key)) {
                setupPreviewLines();
            }
        }
    };

    /**
     * Categories this data source allows: ToogleRead always, and Delete unless the source is the
     * trash.
     */
    private List<SwipeActionCategory> mActionList = new ArrayList<>();
    /**
     * Configured left and right categories after normalization in setupSwipeActions. They are only
     * preferences, and each row later drops any category not present in mActionList.
     */
    private List<SwipeActionCategory> mConfigLeftActionList = new ArrayList<>();
    private List<SwipeActionCategory> mConfigRightActionList = new ArrayList<>();
    private boolean mIsTablet;

    private int mStarSize;
    private MultiSelector mSelector;

    /**
     * Context and data source are stored before setupPreviewLines and setupSwipeActions, which
     * read them. setHasStableIds must be called before the adapter gets observers, and it relies
     * on getItemId returning message ids.
     */
    public MessagePreviewAdapter(Context context, EventListener listener, DataSourceInfo dataSourceInfo)
    {
        mContext = context;
        mEventListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
        mMessageList = new ArrayList<>();
        mLabelList = new ArrayList<>();
        mMessageIdList = new ArrayList<>();
        mIsViewForSelectionMode = false;
        mDataSourceInfo = dataSourceInfo;
        setupPreviewLines();
        setupSwipeActions();
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListenerForLines);
        mIsTablet = DeviceUtil.isTablet(mContext);
        mStarSize = context.getResources().getDimensionPixelOffset(R.dimen.mail_info_star_size);
        mSelector = new MultiSelector();
        setHasStableIds(true);
    }

    private void setupPreviewLines() {
        mLines = PreferenceUtilities.getPreviewLines(mContext);
        notifyDataSetChanged();
    }

    /**
     * Normalizes the saved swipe preferences after keeping only valid categories. Two entries are
     * copied as they are. One entry keeps its side and puts the other category on the opposite
     * side, so left [Delete] with an empty right gives right [ToogleRead]. None gives ToogleRead
     * on the left and Delete on the right. Any other count leaves both lists empty.
     */
    private void setupSwipeActions() {
        mActionList.clear();
        mActionList.add(SwipeActionCategory.ToogleRead);
        if (mDataSourceInfo.isForTrash() == false) {
            mActionList.add(SwipeActionCategory.Delete);
        }
        List<SwipeActionCategory> configLeftActionList = filteredOutInvalidAction(SwipePreferenceUtils.loadLeftActionList(mContext));
        List<SwipeActionCategory> configRightActionList = filteredOutInvalidAction(SwipePreferenceUtils.loadRightActionList(mContext));
        int actionCount = configLeftActionList.size() + configRightActionList.size();
        mConfigLeftActionList.clear();
        mConfigRightActionList.clear();
        if (actionCount == 2) {
            mConfigLeftActionList.addAll(configLeftActionList);
            mConfigRightActionList.addAll(configRightActionList);
        } else if (actionCount == 1) {
            if (configLeftActionList.size() == 1) {
                mConfigLeftActionList.addAll(configLeftActionList);
                SwipeActionCategory action = configLeftActionList.get(0);
                SwipeActionCategory theOtherAction;
                if (action == SwipeActionCategory.ToogleRead) {
                    theOtherAction = SwipeActionCategory.Delete;
                } else {
                    theOtherAction = SwipeActionCategory.ToogleRead;
                }
                mConfigRightActionList.add(theOtherAction);
            } else if (configRightActionList.size() == 1) {
                mConfigRightActionList.addAll(configRightActionList);
                SwipeActionCategory action = configRightActionList.get(0);
                SwipeActionCategory theOtherAction;
                if (action == SwipeActionCategory.ToogleRead) {
                    theOtherAction = SwipeActionCategory.Delete;
                } else {
                    theOtherAction = SwipeActionCategory.ToogleRead;
                }
                mConfigLeftActionList.add(theOtherAction);
            } else {
                assert false;
            }
        } else if (actionCount == 0) {
            mConfigLeftActionList.add(SwipeActionCategory.ToogleRead);
            mConfigRightActionList.add(SwipeActionCategory.Delete);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only ToogleRead and Delete, in their saved order. Duplicates are not removed, so they
     * count toward actionCount.
     */
    private List<SwipeActionCategory> filteredOutInvalidAction(List<SwipeActionCategory> actionList) {
        List<SwipeActionCategory> validActionList = new ArrayList<>();
        for (SwipeActionCategory action : actionList) {
            if (action != SwipeActionCategory.ToogleRead && action != SwipeActionCategory.Delete) {
                continue;
            }
            validActionList.add(action);
        }
        return validActionList;
    }

    /**
     * Null lists are treated as empty. The comparator sorts by descending arrival time:
     * compare(lhs=100, rhs=250) gives signum(150)=1, so the message at 100 goes after the one at
     * 250.
     */
    public void swapContent(final List<Label> labelList, final List<? extends MessageBase> messageList) {
        mMessageList.clear();
        mMessageIdList.clear();
        if(messageList != null) {
            mMessageList.addAll(messageList);
            Collections.sort(mMessageList, new Comparator<MessageBase>() {
                @Override
                public int compare(MessageBase lhs, MessageBase rhs) {
                    return Long.signum(rhs.getArrivalTime() - lhs.getArrivalTime());
                }
            });

            for(MessageBase message : mMessageList) {
                if(!message.isDraft()) {
                    mMessageIdList.add(message.getId());
                }
            }
        }
        mLabelList.clear();
        if (labelList != null) {
            mLabelList.addAll(labelList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, which the next swapContent clears and refills in place.
     */
    public List<Long> getReadableMessageIdList() {
        return mMessageIdList;
    }

    /**
     * Any view type other than normal or empty inflates the header layout.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == ITEM_VIEW_TYPE__NORMAL) {
            View itemView = mLayoutInflater.inflate(R.layout.item_message_preview, parent, false);
            holder = new ViewHolder(itemView);
        } else if (viewType == ITEM_VIEW_TYPE__EMPTY) {
            View itemView = mLayoutInflater.inflate(R.layout.item_empty, parent, false);
            holder = new EmptyViewHolder(itemView);
        } else {
            View itemView = mLayoutInflater.inflate(R.layout.message_list_header, parent, false);
            holder = new HeaderViewHolder(itemView);
        }
        return holder;
    }

    /**
     * The trailing row has nothing to bind. Message rows read position-1 through getItem because
     * of the header.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {

        if (isHeader(position)) {
            assert baseViewHolder instanceof HeaderViewHolder;
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) baseViewHolder;
            headerViewHolder.bindData();
        } else if (isLast(position)) {
            assert baseViewHolder instanceof EmptyViewHolder;
            return;
        } else {
            assert baseViewHolder instanceof ViewHolder;
            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            MessageBase message = getItem(position);
            viewHolder.bindData(message, position);
        }
    }

    /**
     * Header and trailing rows have no stable id. For example, position 3 returns the id of
     * mMessageList.get(2).
     */
    @Override
    public long getItemId(int position) {
        return (isHeader(position) || isLast(position)) ? RecyclerView.NO_ID : mMessageList.get(position - 1).getId();
    }

    // one header item before the messages and one empty item after them
    @Override
    public int getItemCount() {
        // With no messages the count is still 2: the header at 0 and the empty row at 1.
        return getValidItemCount() + 2;
    }

    /**
     * Counts messages only, without the header and trailing rows.
     */
    public int getValidItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return isHeader(position) ? ITEM_VIEW_TYPE__HEADER : (isLast(position) ? ITEM_VIEW_TYPE__EMPTY : ITEM_VIEW_TYPE__NORMAL);
    }

    private boolean isHeader(int position)
    {
        return position == 0;
    }

    /**
     * With 3 messages the count is 5, so position 4 (and anything beyond) counts as the trailing
     * row.
     */
    private boolean isLast(int position)
    {
        return position >= getItemCount() - 1;
    }

    /**
     * Common holder type so the RecyclerView adapter and the swipeable adapter share one generic
     * parameter.
     */
    protected abstract class BaseViewHolder extends AbstractSwipeableItemViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Forwards label clicks in the title layout to the listener's onChooseLabel.
     */
    protected class HeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.mail_title) MailTitleLayout title_layout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            title_layout.setEventListener(new MailTitleLayout.EventListener() {
                @Override
                public void onClickLabel() {
                    notifyOnChooseLabel();
                }
            });
        }

        /**
         * The subject comes from the last list entry, which after the sort is the earliest
         * arrival. With no messages the subject is left unchanged, while the label list is always
         * set.
         */
        public void bindData() {
            int messageCount = mMessageList.size();
            if (messageCount > 0) {
                title_layout.setSubject(mMessageList.get(messageCount - 1).getSubject());
            }
            title_layout.setLabelList(mLabelList);
        }

        /**
         * No swipeable container. onGetSwipeReactionType also refuses swipes for this holder.
         */
        @Override
        public View getSwipeableContainerView() {
            return null;
        }
    }

    protected class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public View getSwipeableContainerView() {
            return null;
        }
    }

    /**
     * One message row. front is the foreground the swipe moves, laid over swipe_action_layout,
     * whose buttons are revealed beside it.
     */
    protected class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cv_name)          NameIconView nameIcon;
        @BindView(R.id.iv_unread_indicator) ImageView unreadIndicator;
        @BindView(R.id.tv_from)          TextView from;
        @BindView(R.id.tv_draft)         TextView draft;
        @BindView(R.id.tv_body_preview)  TextView body_preview;
        @BindView(R.id.iv_starred)       ImageView starred;
        @BindView(R.id.iv_attchment)     ImageView attchment;
        @BindView(R.id.tv_arrival_time)  TextView arrival_time;
        @BindView(R.id.front)            View front;
        @BindView(R.id.swipe_layout)     FrameLayout swipe_layout;
        @BindView(R.id.swipe_action_layout)  SwipeActionLayout swipe_action_layout;

        /**
         * Spacer from the action layout. Its left and right edges set how far front may slide each
         * way.
         */
        Space middle;

        /**
         * Set on every bind and read by the click handlers, so they always act on the row's
         * current message and position.
         */
        MessageBase boundItem;
        int boundPosition;
        private List<SwipeActionCategory> mLeftActionList = new ArrayList<>();
        private List<SwipeActionCategory> mRightActionList = new ArrayList<>();

        /**
         * Outside selection mode, a tap on a non-draft message on a tablet makes it the activated
         * row, using the holder's stable id. On phones, or for drafts, activation is cleared. Both
         * the old and new positions are redrawn before the listener gets the click. In selection
         * mode the tap only toggles this row's selection.
         */
        @OnClick(R.id.front)
        void entryOnClickFront(){
            if(!isInSelectionMode()) {
                int oldActivatedPosition = mCurrentActivatedPosition;
                boolean isNonDraft = !boundItem.isDraft();
                if (mIsTablet && isNonDraft) {
                    mCurrentActivatedId = getItemId();
                    mCurrentActivatedPosition = boundPosition;
                    if (mCurrentActivatedPosition >= 0) {
                        notifyItemChanged(mCurrentActivatedPosition);
                    }
                } else {
                    mCurrentActivatedId = -1;
                    mCurrentActivatedPosition = -1;
                }
                if (oldActivatedPosition >= 0) {
                    notifyItemChanged(oldActivatedPosition);
                }

                notifyOnItemClick(boundPosition, boundItem);
            }else{
                toggleSelectionAt(boundPosition);
            }
        }

        /**
         * Returns true to consume the long press, so no ordinary click follows it.
         */
        @OnLongClick(R.id.front)
        boolean entryOnLongClickFront(){
            enterSelectionModeAndSelection();
            return true;
        }

        @OnClick(R.id.cv_name)
        void entryOnClickNameIcon(){
            enterSelectionModeAndSelection();
        }

        /**
         * The listener is told about entering selection mode before the first toggle. The mode
         * flag itself changes only through setIsViewForSelectionMode.
         */
        void enterSelectionModeAndSelection(){
            if (isInSelectionMode() == false) {
                notifyOnEnterSelectionMode();
            }
            toggleSelectionAt(boundPosition);
        }


        /**
         * The layout listener rebuilds a touch delegate that enlarges the star's hit area to a
         * mStarSize square at the top-right of front. For example, a hit rect of (0,0,1000,200)
         * with mStarSize 120 gives (880,0,1000,120).
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            middle = swipe_action_layout.getSpaceMiddle();
            front.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Rect rect = new Rect();
                    v.getHitRect(rect);

                    // touches in the top-right corner of the item go to the star
                    rect.set(rect.right - mStarSize, rect.top, rect.right, rect.top + mStarSize);

                    v.setTouchDelegate(new TouchDelegate(rect, starred) {
                        @Override
                        public boolean onTouchEvent(MotionEvent event) {
                            // The hit rect is in the parent's coordinates but the event is local
                            // to front, so a copy is shifted by front's position before the bounds
                            // test, shifted back, and then recycled.
                            MotionEvent ev = MotionEvent.obtain(event);
                            ev.offsetLocation(v.getX(), v.getY());

                            boolean isHandled = super.onTouchEvent(ev);

                            ev.offsetLocation(-v.getX(), -v.getY());
                            ev.recycle();

                            return isHandled;
                        }
                    });
                }
            });
            // Initial button visibility: only the first left button is visible and all three right
            // buttons are hidden.
            swipe_action_layout.getButtonLeftFirst().setVisibility(View.VISIBLE);
            swipe_action_layout.getButtonRightFirst().setVisibility(View.GONE);
            swipe_action_layout.getButtonRightSecond().setVisibility(View.GONE);
            swipe_action_layout.getButtonRightThird().setVisibility(View.GONE);

        }

        /**
         * A missing sender gives an empty initial and name, and the user's own address shows the
         * "me" string. Unread messages get a bold sender and the unread indicator. The attachment
         * icon uses INVISIBLE rather than GONE, so its space stays reserved.
         */
        public void bindData(MessageBase message, int position) {
            boundPosition = position;
            boundItem = message;

            EmailAddress fromEmail = boundItem.getFrom();

            String firstChar = "";
            if (fromEmail != null) {
                firstChar = fromEmail.getFirstChar();
            }

            nameIcon.setText(firstChar);

            AccountManager accountManager = StatusManager.getAccountManagerInstance();
            String fromName = fromEmail != null ? fromEmail.getName() : "";
            if (fromEmail != null && accountManager.isSelf(fromEmail.getRfc822Token())) {
                fromName = mContext.getString(R.string.str_me);
            }
            from.setText(fromName);

            draft.setVisibility(boundItem.isDraft() ? View.VISIBLE : View.GONE);
            body_preview.setText(boundItem.getBodyPreview());
            body_preview.setLines(mLines);
            if (boundItem.isRead()) {
                unreadIndicator.setVisibility(View.GONE);
                from.setTypeface(null, Typeface.NORMAL);
            } else {
                unreadIndicator.setVisibility(View.VISIBLE);
                from.setTypeface(null, Typeface.BOLD);
            }

            attchment.setVisibility(boundItem.isWithAttachment() ? View.VISIBLE : View.INVISIBLE);

            Date arrivalDate = boundItem.getArrivalDate();
            if (arrivalDate != null) {
                arrival_time.setText(DateUtilities.getBriefDateTimeText(mContext, arrivalDate));
            }
            bindAction();
            bindStar();
            // Compares this holder's stable id with the activated id and refreshes the cached
            // activated position, since the same message may now sit at a different position.
            boolean isActivated = mCurrentActivatedId == getItemId();
            front.setActivated(isActivated);
            if (isActivated) {
                mCurrentActivatedPosition = position;
            }

            if (isInSelectionMode()) {
                nameIcon.setModeAsSelection();
            }else {
                nameIcon.setModeAsNormal();
            }
            // Selection is looked up by position together with item id, the same key
            // recordSelectionAt writes.
            boolean isSelected = isSelected(position);
            nameIcon.setChecked(isSelected);
        }

        /**
         * Builds the sync action for the bound message and applies it through the cache manager.
         * Only Delete enables undo, labelled with the delete action name.
         */
        private void performAction(MessageAction messageAction) {
            CacheManager cacheManager = StatusManager.getCacheManagerInstance();
            SyncAction action;
            switch (messageAction) {
                case SetRead:
                    action = MessageSetReadAction.generateInstance(boundItem, true);
                    cacheManager.applySyncAction(action);
                    break;
                case SetUnread:
                    action = MessageSetReadAction.generateInstance(boundItem, false);
                    cacheManager.applySyncAction(action);
                    break;
                case Delete:
                    action = MessageDeleteAction.generateInstance(boundItem);
                    action.enableUndo(R.string.action_delete);
                    cacheManager.applySyncAction(action);
                    break;
                case DiscardDraft:
                    action = DraftDiscardAction.generateInstance(boundItem);
                    cacheManager.applySyncAction(action);
                    break;
                default:
                    break;
            }


        }

        /**
         * Resolves each category against the message's current state: a read message gets
         * SetUnread, an unread one SetRead, and Delete becomes DiscardDraft for drafts.
         */
        private List<SwipeActionInfo> convertToMessageActionList(List<SwipeActionCategory> actionCategoryList){
            List<SwipeActionInfo> swipeActionInfoList = new ArrayList<>();
            for (SwipeActionCategory actionCategory : actionCategoryList) {
                MessageAction threadAction = null;
                switch (actionCategory) {
                    case ToogleRead:
                        if (boundItem.isRead()) {
                            threadAction = MessageAction.SetUnread;
                        } else {
                            threadAction = MessageAction.SetRead;
                        }
                        break;
                    case Delete:
                        if(boundItem.isDraft()){
                            threadAction = MessageAction.DiscardDraft;
                        }else{
                            threadAction = MessageAction.Delete;
                        }
                        break;
                    default:
                        break;
                }
                swipeActionInfoList.add(threadAction.generateSwipeActionInfo());
            }
            return swipeActionInfoList;
        }

        /**
         * Keeps configured categories that are still available and removes each from the working
         * list, so a category lands on at most one side. In the trash, with only [ToogleRead]
         * available, left [Delete] and right [ToogleRead] give left [] and right [ToogleRead].
         * This method mutates actionList.
         */
        private List<SwipeActionCategory> convertConfigToActionList(List<SwipeActionCategory> actionList, List<SwipeActionCategory> configActionCategoryList) {
            List<SwipeActionCategory> targetActionCategoryList = new ArrayList<>();
            for(SwipeActionCategory actionCategory : configActionCategoryList) {
                if (actionList.contains(actionCategory)) {
                    targetActionCategoryList.add(actionCategory);
                    actionList.remove(actionCategory);
                }
            }
            return targetActionCategoryList;
        }

        /**
         * Works on a copy so the removals do not touch mActionList. The left side is resolved
         * first, so it wins when both sides name the same category.
         */
        private void setupMessageActionList() {
            mLeftActionList.clear();
            mRightActionList.clear();
            List<SwipeActionCategory> actionList = new ArrayList<>(mActionList);
            mLeftActionList = convertConfigToActionList(actionList, mConfigLeftActionList);
            mRightActionList = convertConfigToActionList(actionList, mConfigRightActionList);
        }

        /**
         * The click listener recovers the MessageAction from the button's tag, performs it, then
         * slides the row closed.
         */
        private void bindAction() {
            setupMessageActionList();
            List<SwipeActionInfo> leftSwipeActionInfoList = convertToMessageActionList(mLeftActionList);
            List<SwipeActionInfo> rightSwipeActionInfoList = convertToMessageActionList(mRightActionList);
            swipe_action_layout.setOnActionClickListener(new SwipeActionLayout.OnActionClickListener() {
                @Override
                public void onActionClick(SwipeActionInfo actionInfo,SwipeActionLayout.Position position) {
                    Object tag = actionInfo.getTag();
                    assert tag instanceof MessageAction;
                    MessageAction threadAction = (MessageAction) tag;
                    performAction(threadAction);
                    closeSwipe();
                }
            });
            swipe_action_layout.setActions(leftSwipeActionInfoList,rightSwipeActionInfoList);
        }

        /**
         * The click sends the opposite of the current starred state. The icon is not changed here
         * and shows isStarred again at the next bind.
         */
        private void bindStar(){
            starred.setImageResource(boundItem.isStarred() ? R.drawable.bt_star : R.drawable.bt_unstar);
            starred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CacheManager cacheManager = StatusManager.getCacheManagerInstance();
                    MessageSetStarAction action = MessageSetStarAction.generateInstance(boundItem, !boundItem.isStarred());
                    cacheManager.applySyncAction(action);
                }
            });
        }

        /**
         * Resets the slide to zero, then redraws the row so it reappears at rest.
         */
        private void closeSwipe(){
            setSwipeItemHorizontalSlideAmount(0);
            notifyItemChanged(getAdapterPosition());
        }

        @Override
        public View getSwipeableContainerView() {
            return front;
        }

        /**
         * Returns a fraction of front's width, and 0 before layout to avoid dividing by zero. With
         * width 1000 and middle's right edge at 700, the range is -300, giving -0.3.
         */
        @Override
        public float getMaxLeftSwipeAmount() {
            int width = front.getWidth();
            return width != 0 ? (getMinSwipeRange() * 1.0f / width) : 0;
        }

        /**
         * With width 1000 and middle's left edge at 300, front may slide right by 0.3 of its
         * width.
         */
        @Override
        public float getMaxRightSwipeAmount() {
            int width = front.getWidth();
            return width != 0 ? (getMaxSwipeRange() * 1.0f / width) : 0;
        }

        private int getMinSwipeRange() {
            int width = front.getWidth();
            int minLeftPosition = middle.getRight();
            return minLeftPosition - width;
        }

        private int getMaxSwipeRange() {

            int maxRightPosition = middle.getLeft();
            return maxRightPosition;
        }

    }


    /**
     * Takes an adapter position, so position 1 is the first message. Position 0 and the trailing
     * row have no message.
     */
    public MessageBase getItem(int position) {
        return mMessageList.get(position - 1);
    }

    /**
     * MultiSelector keys each entry by both position and stable id.
     */
    private void recordSelectionAt(int position, boolean selected) {
        mSelector.setSelected(position, getItemId(position), selected);
    }

    /**
     * Notifies the listener, then redraws just this row so its name icon shows the new check
     * state.
     */
    private void toggleSelectionAt(int position) {
        recordSelectionAt(position, !isSelected(position));
        notifyOnSelectionChanged();
        notifyItemChanged(position);
    }

    /**
     * Covers positions 1 to count, skipping the header and trailing rows. The listener is notified
     * once and all rows are redrawn after the loop.
     */
    public void setAllSelectionAs(boolean selected) {
        int count = getValidItemCount();
        for (int i = 0; i < count; ++i) {
            int position = i + 1;
            recordSelectionAt(position, selected);
        }
        notifyOnSelectionChanged();
        notifyDataSetChanged();
    }

    /**
     * Only adds selections. Positions already selected stay selected.
     */
    public void setSelection(List<Integer> selectionPositionList) {
        for(int position : selectionPositionList) {
            recordSelectionAt(position, true);
        }
        notifyOnSelectionChanged();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setAllSelectionAs(false);
    }

    private boolean isSelected(int position) {
        return mSelector.isSelected(position, getItemId(position));
    }

    /**
     * Counts the positions MultiSelector currently reports as selected.
     */
    public int getSelectedCount() {
        return mSelector.getSelectedPositions().size();
    }

    public List<Integer> getSelectedPosition() {
        return mSelector.getSelectedPositions();
    }

    /**
     * An unknown id, a draft, or a phone leaves activation unchanged. indexOf plus one shifts past
     * the header, so a found message lands at position 1 or later, and both the old and new rows
     * are redrawn.
     */
    public void setActivatedMessageId(long messageId) {
        MessageBase foundMessagePreview = DataUtilities.findMessageFromMessagePreviewList(mMessageList, messageId);
        if (foundMessagePreview != null) {
            boolean isNonDraft = !foundMessagePreview.isDraft();
            if (mIsTablet && isNonDraft) {
                int oldActivatedPosition = mCurrentActivatedPosition;
                mCurrentActivatedPosition = mMessageList.indexOf(foundMessagePreview) + 1;
                mCurrentActivatedId = getItemId(mCurrentActivatedPosition);
                if (oldActivatedPosition >= 0) {
                    notifyItemChanged(oldActivatedPosition);
                }
                if (mCurrentActivatedPosition >= 0) {
                    notifyItemChanged(mCurrentActivatedPosition);
                }
            }
        }
    }

    /**
     * Each notify helper tolerates a null listener by doing nothing.
     */
    private void notifyOnChooseLabel() {
        if (mEventListener != null) {
            mEventListener.onChooseLabel();
        }
    }

    private void notifyOnItemClick(int position, MessageBase boundItem) {
        if (mEventListener != null) {
            mEventListener.onItemClick(position, boundItem);
        }
    }

    private void notifyOnSelectionChanged() {
        if (mEventListener != null) {
            mEventListener.onSelectionChanged();
        }
    }

    private void notifyOnEnterSelectionMode() {
        if (mEventListener != null) {
            mEventListener.onEnterSelectionMode();
        }
    }

    private void notifyOnLeaveSelectionMode() {
        if (mEventListener != null) {
            mEventListener.onLeaveSelectionMode();
        }
    }

    /**
     * Enter and leave callbacks fire only when the flag actually changes. All rows are always
     * redrawn so name icons switch between selection and normal mode.
     */
    public void setIsViewForSelectionMode(boolean isViewForSelectionMode) {
        boolean oldIsViewForSelectionMode = mIsViewForSelectionMode;
        mIsViewForSelectionMode = isViewForSelectionMode;
        if (oldIsViewForSelectionMode == false && mIsViewForSelectionMode == true) {
            notifyOnEnterSelectionMode();
        }
        if (oldIsViewForSelectionMode == true && mIsViewForSelectionMode == false) {
            notifyOnLeaveSelectionMode();
        }
        notifyDataSetChanged();
    }

    public boolean isInSelectionMode() {
        return mIsViewForSelectionMode;
    }

    /**
     * Callbacks from the adapter to its host. Selection-mode changes are reported here, while the
     * mode flag is set only through setIsViewForSelectionMode.
     */
    public interface EventListener {
        void onChooseLabel();
        void onItemClick(int position, MessageBase boundItem);
        void onSelectionChanged();
        void onEnterSelectionMode();
        void onLeaveSelectionMode();
    }
}
