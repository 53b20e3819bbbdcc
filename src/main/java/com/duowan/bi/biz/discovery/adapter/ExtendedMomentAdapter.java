/*
 * Drives a multi-type discovery feed: the constructor maps each item type to a layout, and convert
 * sends each DiscoveryItem to a binder that reuses or builds a holder kept in the row view's tag.
 * The constructor subscribes the adapter to the default EventBus, and the comment, favor, share,
 * relation and removal events it receives are passed with this adapter to MomentViewHolder static
 * helpers that update the matching rows. The subscription ends only in unregisterEvents, which
 * also cancels Wup requests tagged with this adapter's hashCode.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.biz.discovery.bean.FromType;
import com.duowan.bi.biz.discovery.bean.MenuItem2;
import com.duowan.bi.ebevent.CommentEvent;
import com.duowan.bi.ebevent.CommentFlagEvent;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.ebevent.FavorChangedEvent;
import com.duowan.bi.ebevent.IdEvent;
import com.duowan.bi.ebevent.MomentEvent2;
import com.duowan.bi.ebevent.TimedIntEvent;
import com.duowan.bi.square.view.HomepageEmoticonListLayout;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.ixtebex.lang.wup.Wup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExtendedMomentAdapter extends BaseMultiItemQuickAdapter<DiscoveryItem, BaseViewHolder> {

    /**
     * Row views that have shown a moment, added in bindMoment and handed out live by
     * getAttachedViews; being a set, a recycled view is held once.
     */
    private Set<View> attachedViews = new HashSet<>();
    private Context context;
    private int sourceType = -2;
    private View.OnClickListener itemClickListener;
    private FromType fromType = FromType.NULL;

    /**
     * Set to true in convert when a type-7 item is bound; nothing in this class sets it back to
     * false.
     */
    private boolean reachedEnd = false;

    public ExtendedMomentAdapter(Context context, int sourceType) {
        this(context, sourceType, null);
    }

    /**
     * Each binder caches its holder in the view's tag, so the view lookups run once per view and
     * later binds only push new data.
     */
    private void bindWrapper(View convertView, int position, DiscoveryItem item) {

        RecommendedTwoCardHolder holder = null;
        if (convertView.getTag() instanceof RecommendedTwoCardHolder) {
            holder = (RecommendedTwoCardHolder) convertView.getTag();
        } else {
            holder = new RecommendedTwoCardHolder(context, this);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        holder.bindData(item, position);
    }

    private void bindMoment(View convertView, int position, DiscoveryItem item) {

        MomentViewHolder holder = null;
        if (convertView.getTag() instanceof MomentViewHolder) {
            holder = (MomentViewHolder) convertView.getTag();
        } else {
            // sourceType and fromType reach a holder only when it is created here, so calling
            // setFromType later does not change holders already stored in view tags.
            holder = new MomentViewHolder(context, this, sourceType);
            holder.bindViews(convertView);
            holder.initialize();
            holder.setFromType(fromType);
            convertView.setTag(holder);
        }
        holder.bindData(item, position);
        attachedViews.add(convertView);
    }

    private void bindSectionTitle(View convertView, int position, DiscoveryItem item) {
        // Slot 0 carries the section's MenuItem2; when it is absent no view is touched.
        MenuItem2 menu = (MenuItem2) item.getDataByType(0);
        if (menu != null) {
            ((TextView) convertView.findViewById(R.id.title)).setText(menu.title);
            // The divider is removed when not highlighted, while the more button only turns
            // INVISIBLE and so keeps its space.
            convertView.findViewById(R.id.divider).setVisibility(menu.highlighted ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.btn_more).setVisibility(menu.visible ? View.VISIBLE : View.INVISIBLE);
            convertView.findViewById(R.id.btn_more).setOnClickListener(menu.listener);
        }
    }

    private void bindAd(View convertView, int position, DiscoveryItem item) {
        MomentAdHolder holder = null;
        if (convertView.getTag() instanceof MomentAdHolder) {
            holder = (MomentAdHolder) convertView.getTag();
        } else {
            holder = new MomentAdHolder(context, this, sourceType);
            holder.bindViews(convertView);
            holder.initialize();
            holder.bindFromType(fromType);
            convertView.setTag(holder);
        }
        holder.bindData(item, position);
        // The exposure event is sent on every bind, so a reused ad row scrolled back into view is
        // reported again with its adapter position.
        HiidoEventUtil.reportEventWithProperty("FeedAdsExposure", "Community", String.valueOf(position));
    }

    private void bindEmoticonList(View convertView, int position, DiscoveryItem item) {
        ArrayList emList = (ArrayList) item.getDataByType(3);
        if (emList != null) {
            HomepageEmoticonListLayout emListLayout = (HomepageEmoticonListLayout)
                    convertView.findViewById(R.id.user_emoticon_layout);
            emListLayout.setEmoticonList(emList);
        }
    }

    public ExtendedMomentAdapter(Context context, int sourceType, ArrayList<DiscoveryItem> data) {
        super(data);
        this.context = context;
        this.sourceType = sourceType;
        // Types 1 and 5 share moment_item. Types 5 and 6 get layouts here but convert has no case
        // for them, so their rows are shown as inflated, with no data bound.
        addItemType(1, R.layout.moment_item);
        addItemType(8, R.layout.extend_moment_item_custom_material_list);
        addItemType(2, R.layout.extend_moment_item_used_material_list);
        addItemType(3, R.layout.extend_moment_item_user_emoticon_list);
        addItemType(5, R.layout.moment_item);
        addItemType(0, R.layout.section_title);
        addItemType(4, R.layout.material_list_card_item_layout_wrapper);
        addItemType(6, R.layout.extend_moment_item_empty_moment_list);
        addItemType(7, R.layout.last_position_view);
        addItemType(9, R.layout.moment_ad_item);

        // The isRegistered check prevents a second registration of the same object, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Wup.cancelTag(hashCode());
    }

    @Subscribe
    public void onEventMainThread(CommentEvent event) {
        // A new comment raises the matching moment's comment count by one.
        MomentViewHolder.updateCommentCount(event.comment.lMomId, 1, this);
    }

    @Subscribe
    public void onEventMainThread(EBCommentDetailChildComment event) {
        // Only events whose position is 1 lower the count by one; any other position leaves it
        // unchanged.
        if (event.position == 1) {
            MomentViewHolder.updateCommentCount(event.comment.lMomId, -1, this);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, DiscoveryItem item) {
        View convertView = helper.getConvertView();
        // getAdapterPosition also counts header views, so the value handed to the binders can
        // differ from the item's index in getData().
        int position = helper.getAdapterPosition();
        switch (item.getItemType()) {
            case 1:
                bindMoment(convertView, position, item);
                break;
            case 2:
                RecommendedThreeCardHolder.bindOrCreate(context, this, convertView, position, item);
                break;
            case 3:
                bindEmoticonList(convertView, position, item);
                break;
            case 8:
                MaterialCardHolder.bindOrCreate(context, this, convertView, position, item);
                break;
            case 0:
                bindSectionTitle(convertView, position, item);
                break;
            case 4:
                bindWrapper(convertView, position, item);
                break;
            case 7:
                reachedEnd = true;
                bindClickForwarder(convertView, position, item);
                break;
            case 9:
                bindAd(convertView, position, item);
                break;
            default:
                break;
        }
    }


    @Subscribe
    public void onEventMainThread(FavorChangedEvent event) {
        // A negative commentId means the favor change is on the moment itself; otherwise it is on
        // one of its hot comments and is synced there.
        if (event.commentId < 0) {
            MomentViewHolder.updateFavorState(event.id, event.state, this);
        } else {
            MomentViewHolder.syncHotCommentFavor(event.id, event.commentId, event.state, false, context, this);
        }
    }

    public Set<View> getAttachedViews() {
        return attachedViews;
    }

    @Subscribe
    public void onEventMainThread(IdEvent event) {
        removeMoment(event.id);
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    @Subscribe
    public void onEventMainThread(TimedIntEvent event) {
        MomentViewHolder.updateUserRelation(event.timestamp, event.index, this);
    }

    @Subscribe
    public void onEventMainThread(MomentEvent2 event) {
        MomentViewHolder.increaseShareCount(event.moment.lMomId, this);
    }

    private void bindClickForwarder(View convertView, int position, DiscoveryItem item) {
        // A new listener is attached on each bind and reads itemClickListener at click time, so a
        // listener set after binding still works, and taps while it is null are dropped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
    }

    public void removeMoment(long lMomId) {
        // A result outside 0 to size minus one leaves the data untouched; otherwise the item is
        // removed and the whole list redrawn. With 5 items, a result of -1 or 5 removes nothing.
        int removePos = MomentViewHolder.findPositionByMomentId(lMomId, this);
        if (removePos >= 0 && removePos < getData().size()) {
            getData().remove(removePos);
            this.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(CommentFlagEvent event) {
        // Only replies update the hot comment shown on the moment.
        if(event.isReply){
            MomentViewHolder.updateHotComment(event.comment, this);
        }
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }
}
