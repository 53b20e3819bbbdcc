/*
 * Backs the user's emoticon package list with a draggable adapter that shows either a flat list or
 * a grouped view of created and collected packages, and lets the user reorder packages and save
 * the new order. setData and finishEditing build the flat originalList, with a header at index 0
 * and an all-packages title at index 1, and derive classifiedList from it. The shown list is then
 * swapped wholesale between these two copies rather than edited item by item. Synthetic rows reuse
 * EmoticonBeanRsp: negative isCollection codes pick a view type, and newNum and isNew carry
 * drawable and string resource ids. Entering edit mode drops the index 1 title; startSave sends
 * the order, and onSaveFinished or finishEditing leave edit mode.
 */
package com.duowan.bi.doutu;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.R;
import com.duowan.bi.common.TextBadgeDrawable;
import com.duowan.bi.doutu.view.EmoticonPkgCoverView;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.HandleSortEmoticonRequest;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.draglistview.DragItemAdapter;
import com.duowan.bi.wup.ZB.UserProfile;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPkgListAdapter extends DragItemAdapter<EmoticonBeanRsp, EmoticonPkgListAdapter.ViewHolder> {

    /**
     * Flat list as built by setData or finishEditing: header, all-packages title, then the
     * packages in the given order or a created-empty placeholder. It restores the flat view and is
     * the source for edit mode.
     */
    ArrayList<EmoticonBeanRsp> originalList = new ArrayList<EmoticonBeanRsp>();
    /**
     * Grouped copy built by buildClassifiedList; it is shown when classified is set and edit mode
     * is off.
     */
    ArrayList<EmoticonBeanRsp> classifiedList = new ArrayList<EmoticonBeanRsp>();
    /**
     * Mirrors the persisted grouping preference; it is reloaded in setData and written back when
     * the switch icon is tapped.
     */
    private boolean classified = false;
    private boolean editing = false;
    private boolean saving = false;
    /**
     * Set from outside; while false, taps on the switch and settings icons are ignored.
     */
    private boolean canEdit = false;
    /**
     * Count of order-save requests in flight; reset to 0 when edit mode is entered and decremented
     * in onSaveFinished.
     */
    private int pendingRequests = 0;


    public static class ViewHolder extends DragItemAdapter.ViewHolder {

        public ViewHolder(View view) {
            // Gives the base holder the id of the drag handle view inside each row.
            super(view, R.id.item_drag_handler, false);

        }

    }


    private EmoticonPkgListActivity activity;

    public EmoticonPkgListAdapter(EmoticonPkgListActivity activity) {
        // Stable ids come from each item's itemId through getItemId.
        setHasStableIds(true);
        this.activity = activity;

    }


    /**
     * Reads the shown list from index 2 on, so it must run while that list is flat, with header
     * and all-packages title in the first two slots. Items with isCollection 0 join the created
     * group and items with 1 the collected group; a -3 placeholder marks the created group as
     * empty. The result is header, created title, optional created placeholder, created packages,
     * collected title, then collected packages or a collected placeholder. Example: [header, all,
     * A(0), B(1)] gives [header, created title, A, collected title, B].
     */
    private void buildClassifiedList() {

        classifiedList.clear();
        ArrayList<EmoticonBeanRsp> createList = new ArrayList<>();
        ArrayList<EmoticonBeanRsp> collectList = new ArrayList<>();
        boolean _emptyCreateList = false;
        for (int i = 2; i < getItems().size(); i++) {

            EmoticonBeanRsp item = getItems().get(i);
            if (item == null) {
                continue;
            }

            if (item.isCollection == 0) {

                createList.add(item);

            } else if (item.isCollection == 1) {

                collectList.add(item);

            } else if (item.isCollection == -3) {

                _emptyCreateList = true;
            }

        }

        classifiedList.add(createHeaderItem());

        EmoticonBeanRsp createTitle = new EmoticonBeanRsp();
        // On title rows newNum holds a drawable resource id, which bindCateSwitch and
        // bindCateTitle use as the icon.
        createTitle.newNum = R.drawable.icon_created_emo_pkg_title;
        createTitle.emoticonName = "我创建的表情包";
        // Code -1 renders this title as the row with the switch and settings icons, like the
        // all-packages title in the flat list.
        createTitle.isCollection = -1;
        classifiedList.add(createTitle);
        if (_emptyCreateList) {
            classifiedList.add(createCreatedEmptyItem());
        }
        classifiedList.addAll(createList);

        EmoticonBeanRsp collectTitle = new EmoticonBeanRsp();
        collectTitle.newNum = R.drawable.icon_collected_emo_pkg_title;
        // Code -2 renders as the plain title row without icons.
        collectTitle.isCollection = -2;
        collectTitle.emoticonName = "我收藏的表情包";
        classifiedList.add(collectTitle);

        if (collectList.size() <= 0) {
            classifiedList.add(createCollectedEmptyItem());
        } else {

            classifiedList.addAll(collectList);
        }

    }

    /**
     * Returns early on an empty list, leaving it as is; otherwise replaces the shown items with
     * the grouped copy. Callers set the classified flag themselves.
     */
    private void applyClassified() {

        List<EmoticonBeanRsp> itemList = getItems();

        if (itemList == null || itemList.size() <= 0) {
            return;
        }

        buildClassifiedList();

        getItems().clear();
        getItems().addAll(classifiedList);

    }

    /**
     * Puts the flat originalList back in place of the shown items, again skipping an empty list.
     */
    private void restoreFlatList() {

        List<EmoticonBeanRsp> itemList = getItems();

        if (itemList == null || itemList.size() <= 0) {
            return;
        }

        getItems().clear();
        getItems().addAll(originalList);

    }

    /**
     * Placeholder rows keep the picture in newNum and the tip string resource id in isNew; code -3
     * selects the empty-data view type.
     */
    private EmoticonBeanRsp createCollectedEmptyItem() {

        EmoticonBeanRsp collectEmpty = new EmoticonBeanRsp();
        collectEmpty.newNum = R.drawable.img_collectd_emo_pkg_null_data;
        collectEmpty.isNew = R.string.collected_emo_pkg_null;
        collectEmpty.isCollection = -3;

        return collectEmpty;
    }


    private EmoticonBeanRsp createCreatedEmptyItem() {

        EmoticonBeanRsp _item = new EmoticonBeanRsp();
        _item.newNum = R.drawable.img_created_emo_pkg_null_data;
        _item.isNew = R.string.created_emo_pkg_null;
        _item.isCollection = -3;

        return _item;

    }


    /**
     * The all-packages title at index 1 of the flat list; its -1 code gives it the switch and
     * settings icons.
     */
    private EmoticonBeanRsp createAllPkgItem() {
        EmoticonBeanRsp item = new EmoticonBeanRsp();
        item.newNum = R.drawable.icon_all_user_emo_pkg;
        item.isCollection = -1;
        item.emoticonName = "所有表情包";
        return item;
    }

    @Override
    public long getItemId(int index) {
        return getItems().get(index).itemId;
    }


    @Override
    public int getItemViewType(int position) {

        List<EmoticonBeanRsp> items = getItems();

        if (items != null) {

            if (items.get(position).isCollection == -4) {
                return 7;
            } else if (items.get(position).isCollection == -3) {

                return 6;

            } else if (items.get(position).isCollection == -2) {

                return 4;

            } else if (items.get(position).isCollection == -1) {

                return 5;

            } else if (items.get(position).isCollection == 0 || items.get(position).isCollection == 1) {

                return 3;

            } else {

                return 6;
            }

        }
        return 6;
    }


    public boolean isSaving() {
        return saving;
    }

    public List<EmoticonBeanRsp> getItems() {


        // Returns the list held by the drag adapter base itself, so every clear, add and remove
        // here changes what the RecyclerView shows once notifyDataSetChanged runs.
        return itemList;
    }

    public EmoticonBeanRsp createHeaderItem() {

        EmoticonBeanRsp headItem = new EmoticonBeanRsp();
        headItem.isCollection = -4;
        return headItem;
    }


    /**
     * A request is sent only when the activity's shouldReturnToMain is true; then pendingRequests
     * rises and the loading message shows. If nothing was sent the count is still 0, because
     * entering edit mode reset it, so edit mode ends at once without the failure toast.
     */
    public void startSave() {

        setSaving(true);
        if (activity.shouldReturnToMain()) {
            pendingRequests++;
            activity.showLoadingWithMessage("修改中...");
            saveOrder(getItems());
        }

        if (pendingRequests == 0) {
            setSaving(false);
            setEditMode(false, false);
        }
    }

    @Override
    public EmoticonPkgListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each branch matches a code from getItemViewType; type 6 and any unknown type share the
        // empty-data layout.
        if (viewType == 3) {

            View view = LayoutInflater.from(activity).inflate(R.layout.user_emo_pkg_list_item_emo_pkg_layout, parent, false);
            EmoticonPkgViewHolder vh = new EmoticonPkgViewHolder(view);
            return vh;

        } else if (viewType == 4) {


            View view = LayoutInflater.from(activity).inflate(R.layout.user_emo_pkg_list_item_cate_title_layout, parent, false);
            CateTitleViewHolder vh = new CateTitleViewHolder(view);
            return vh;

        } else if (viewType == 5) {

            View view = LayoutInflater.from(activity).inflate(R.layout.user_emo_pkg_list_item_cate_title_and_btn_layout, parent, false);
            CateTitleSwitchViewHolder vh = new CateTitleSwitchViewHolder(view);
            return vh;

        } else if (viewType == 7) {

            View view = LayoutInflater.from(activity).inflate(R.layout.user_emoticon_pkg_header_layout, parent, false);
            HeaderViewHolder vh = new HeaderViewHolder(view);
            return vh;

        } else {

            View view = LayoutInflater.from(activity).inflate(R.layout.user_emo_pkg_list_item_cate_null_data_pic_layout, parent, false);
            NullDataViewHolder vh = new NullDataViewHolder(view);
            return vh;

        }
    }


    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }


    /**
     * Also updates the activity's title styling, so saving should change through here rather than
     * through the field.
     */
    public void setSaving(boolean saving) {
        this.saving = saving;
        activity.setTitleTheme(saving);
    }

    public boolean isEditing() {
        return editing;
    }

    private void setDragHandlerVisibility(EmoticonPkgViewHolder vh, int visible) {
        vh.dragHandle.setVisibility(visible);
    }

    /**
     * A missing login, profile or profile tId aborts through setEditMode(false, true), which
     * closes loading and shows the failure toast. items is the edit-mode list with index 1 already
     * removed, so every id sent belongs to a row below the header. The callback treats a code
     * above 0 as success and hands off to onSaveFinished; any other code leaves edit mode as a
     * failure.
     */
    private void saveOrder(List<EmoticonBeanRsp> items) {

        if (!UserModel.isLoggedIn() || (UserModel.getProfile() == null) || UserModel.getProfile().tId == null) {

            setEditMode(false, true);
            return;
        }

        // index 0 is the header item, so ids start from 1
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 1; i < items.size(); i++) {

            EmoticonBeanRsp item = items.get(i);
            ids.add(item.emoticonId);


        }
        // The request carries the user's uid and the package ids in their shown order.
        HandleSortEmoticonRequest.sortEmoticons(UserModel.getProfile().tId.lUid, ids, new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                if (netResult.code > 0) {
                    onSaveFinished(true);
                } else {
                    setEditMode(false, true);
                }
            }
        });
    }


    public void setData(List<EmoticonBeanRsp> data) {
        // Shorthand that always replaces the existing content.
        setData(data, true);
    }


    /**
     * With clear false, header and all-packages title are inserted in front of whatever is already
     * shown, and the whole shown list is appended to originalList again. A null or empty input
     * yields three rows: header, all-packages title and the created-empty placeholder. The saved
     * preference then decides whether the grouped view replaces the flat one.
     */
    public void setData(List<EmoticonBeanRsp> itemRspList, boolean clear) {

        if (clear) {
            getItems().clear();
            originalList.clear();
        }

        getItems().add(0, createHeaderItem());
        getItems().add(1, createAllPkgItem());

        if (itemRspList == null || itemRspList.size() == 0) {

            getItems().add(2, createCreatedEmptyItem());

        } else {
            getItems().addAll(itemRspList);
        }

        // Copied before any grouping, so originalList keeps the flat layout.
        originalList.addAll(getItems());


        classified = PreferenceStore.getBooleanForRes(R.string.pref_key_emo_pkg_list_is_classified, false);

        if (classified) {
            applyClassified();
        }

        notifyDataSetChanged();
    }

    /**
     * Top header holding the create and local buttons and the editing statement; setHeaderMode
     * switches between them.
     */
    private static class HeaderViewHolder extends ViewHolder {

        View itemView;
        TextView createText;
        TextView localText;
        TextView statementText;


        HeaderViewHolder(View view) {
            super(view);
            itemView = view;
            createText = (TextView) view.findViewById(R.id.create_emo_pkg_tv);
            localText = (TextView) view.findViewById(R.id.user_local_emo_pkg_tv);
            statementText = (TextView) view.findViewById(R.id.edit_statement_tv);

            view.setTag(this);

        }
    }


    /**
     * Row for -1 titles; its switch and settings icons are wired in bindCateSwitch.
     */
    private static class CateTitleSwitchViewHolder extends ViewHolder {

        ImageView iconView;
        TextView titleText;
        ImageView switchIcon;
        ImageView settingIcon;


        CateTitleSwitchViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.cate_title_icon_iv);
            titleText = (TextView) view.findViewById(R.id.title_name_tv);
            switchIcon = (ImageView) view.findViewById(R.id.cate_switch_iv);
            settingIcon = (ImageView) view.findViewById(R.id.setting_iv);
            view.setTag(this);

        }
    }


    private static class CateTitleViewHolder extends ViewHolder {

        ImageView iconView;
        TextView titleText;

        CateTitleViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.cate_title_icon_iv);
            titleText = (TextView) view.findViewById(R.id.title_name_tv);

            view.setTag(this);

        }
    }


    /**
     * Used by -3 placeholders and by any unknown code.
     */
    private static class NullDataViewHolder extends ViewHolder {

        ImageView picIcon;
        TextView tipsText;

        NullDataViewHolder(View view) {
            super(view);
            picIcon = (ImageView) view.findViewById(R.id.null_data_pic_iv);
            tipsText = (TextView) view.findViewById(R.id.tips_tv);

            view.setTag(this);

        }
    }


    /**
     * Package row; dragHandle is the view whose id the base holder receives.
     */
    private static class EmoticonPkgViewHolder extends ViewHolder {

        View itemView;
        EmoticonPkgCoverView coverView;
        TextView nameText;
        ImageView floatWinIcon;
        TextView floatWinText;
        ImageView typeIcon;
        TextView typeText;
        ImageView dragHandle;

        EmoticonPkgViewHolder(View view) {
            super(view);

            itemView = view;
            coverView = (EmoticonPkgCoverView) view.findViewById(R.id.emo_pkg_cover_view);
            nameText = (TextView) view.findViewById(R.id.emo_pkg_name_tv);
            floatWinIcon = (ImageView) view.findViewById(R.id.vis_in_floatwin_icon_iv);
            floatWinText = (TextView) view.findViewById(R.id.vis_in_floatwin_tv);
            typeIcon = (ImageView) view.findViewById(R.id.emo_pkg_type_icon_iv);
            typeText = (TextView) view.findViewById(R.id.emo_pkg_type_tv);
            dragHandle = (ImageView) view.findViewById(R.id.item_drag_handler);


            view.setTag(this);

        }


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Base binding runs first; then the holder's class picks the binder. Any holder not
        // matched earlier is cast to NullDataViewHolder, which holds because onCreateViewHolder
        // makes only these five kinds.
        super.onBindViewHolder(holder, position);

        if (holder instanceof EmoticonPkgViewHolder) {

            bindPackageItem((EmoticonPkgViewHolder) holder, position);

        } else if (holder instanceof CateTitleViewHolder) {

            bindCateTitle((CateTitleViewHolder) holder, position);

        } else if (holder instanceof CateTitleSwitchViewHolder) {

            bindCateSwitch((CateTitleSwitchViewHolder) holder, position);

        } else if (holder instanceof HeaderViewHolder) {

            bindHeader((HeaderViewHolder) holder, position);

        } else {

            bindNullData((NullDataViewHolder) holder, position);
        }


    }

    private void bindPackageItem(EmoticonPkgViewHolder holder, int position) {

        EmoticonBeanRsp bean = getItems().get(position);

        if (bean == null) {
            return;
        }

        // The cover is sized to 72dp and given its folder top image and count before bindCover
        // loads it.
        holder.coverView.setFolderImgPadding(1);
        holder.coverView.setCoverSideLength(DensityUtils.dip2px(activity, 72.0));
        holder.coverView.setEmoFolderTopImg(R.drawable.img_emo_folder_top);
        holder.coverView.setEmoticonNum(bean.emoticonNum);
        holder.coverView.bindCover(bean, R.drawable.favour_emoticon_cover_tiny);

        bindPackageName(holder, bean);

        // Only values 1 and 0 update the float-ball label; any other value leaves whatever a
        // recycled view showed.
        if (bean.isBallShow == 1) {

            holder.floatWinIcon.setImageResource(R.drawable.icon_emo_pkg_show);
            holder.floatWinText.setText("悬浮球显示");

        } else if (bean.isBallShow == 0) {

            holder.floatWinIcon.setImageResource(R.drawable.icon_emo_pkg_hide);
            holder.floatWinText.setText("悬浮球隐藏");

        }

        // The per-row type label is hidden only in the grouped view outside edit mode. In edit
        // mode the flat list is shown, so the label returns.
        if (classified && !editing) {

            holder.typeIcon.setVisibility(View.GONE);
            holder.typeText.setVisibility(View.GONE);

        } else {

            if (bean.isCollection == 0) {

                holder.typeIcon.setImageResource(R.drawable.icon_emo_pkg_type_created);
                holder.typeText.setText("我的");

            } else if (bean.isCollection == 1) {

                holder.typeIcon.setImageResource(R.drawable.icon_emo_pkg_type_collected);
                holder.typeText.setText("已收藏");

            }

            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeText.setVisibility(View.VISIBLE);

        }

        // While editing, rows show the drag handle and lose their click handlers and pressed
        // background, so a tap does not open a package.
        if (editing) {

            setDragHandlerVisibility(holder, View.VISIBLE);
            holder.itemView.setOnClickListener(null);
            holder.coverView.setOnClickListener((View.OnClickListener) null);
            holder.itemView.setBackgroundDrawable(null);
            holder.itemView.setClickable(true);

        } else {

            setDragHandlerVisibility(holder, View.GONE);
            // One listener serves both the row and the cover; it opens the detail page and reports
            // the click.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPackageDetail(bean);
                    reportItemClick(bean);
                }
            };
            holder.itemView.setOnClickListener(listener);
            holder.coverView.setOnClickListener(listener);
            holder.itemView.setBackgroundResource(R.drawable.bi_square_draft_item_bg_selector);
        }
    }

    private void bindPackageName(EmoticonPkgViewHolder holder, EmoticonBeanRsp bean) {

        // Outside edit mode the name may carry a badge; in edit mode it is shown plain with end
        // ellipsis.
        if (!editing) {

            TextPaint tp = holder.nameText.getPaint();

            String showText = bean.emoticonName;

            float nameLength = tp.measureText(showText);

            // Width limit in pixels: twice the screen width less 112dp, minus 180. On a 1080px
            // screen at density 3, 112dp is 336px, giving (1080 - 336) * 2 - 180 = 1308px. A wider
            // name loses its last 8 characters and gets "..." added.
            float maxLength = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 112.0)) * 2 - 180;

            if (maxLength < nameLength) {

                holder.nameText.setEllipsize(null);
                showText = showText.substring(0, showText.length() - 8) + "...";
            }

            // Badge height is the font's top-to-descent span, rounded up, minus 2px.
            int measureHeight = (int) Math.ceil(tp.getFontMetrics().descent - tp.getFontMetrics().top) - 2;

            // Created packages with isNew 1 and a positive newNum show "+newNum"; collected
            // packages with isNew 1 show "New". Either badge follows the possibly shortened name
            // in one spannable.
            if (bean.isCollection == 0 && bean.isNew == 1 && bean.newNum > 0) {

                String newNum = "+" + bean.newNum;
                TextBadgeDrawable newDrawable = new TextBadgeDrawable(newNum, measureHeight, 0, DensityUtils.dip2px(activity, 15d));
                holder.nameText.setText(SpanUtils.buildSpannable(new SpanUtils.SpanItem(showText, -14277082),
                        new SpanUtils.SpanItem(newDrawable)));

            } else if (bean.isCollection == 1 && bean.isNew == 1) {

                String newStr = "New";
                TextBadgeDrawable newDrawable = new TextBadgeDrawable(newStr, measureHeight, 0, DensityUtils.dip2px(activity, 15d));
                holder.nameText.setText(SpanUtils.buildSpannable(new SpanUtils.SpanItem(showText, -14277082),
                        new SpanUtils.SpanItem(newDrawable)));

            } else {

                // Without a badge the full name is used, and the TextView ellipsizes it itself.
                holder.nameText.setText(bean.emoticonName);
                holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
            }

        } else {

            holder.nameText.setText(bean.emoticonName);
            holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void openPackageDetail(EmoticonBeanRsp bean) {

        if (bean == null) {
            return;
        }

        UserProfile userProfile;
        String userIcon = null;
        String userName = null;
        // The user's nickname and icon are passed only when the package's uId matches the
        // logged-in uid; otherwise both stay null.
        if ((userProfile = UserModel.getProfile()) != null && UserModel.getProfile().tBase != null && UserModel.getProfile().tId != null &&
                UserModel.getProfile().tId.lUid == bean.uId) {
            userName = UserModel.getProfile().tBase.sNickname;
            userIcon = UserModel.getProfile().tBase.sIcon;
        }

        EmoticonDetailBean detailBean = new EmoticonDetailBean(bean, userIcon, userName);
        NavigationUtils.openEmoticonDetail(activity, detailBean,bean.emoticonId,false);
    }


    /**
     * Editing mode hides the create and local buttons, shows the statement and uses a 60dp height;
     * normal mode restores the buttons at 85dp and rewires their clicks. The view was inflated
     * with the RecyclerView as parent, so its params cast to RecyclerView.LayoutParams.
     */
    private void setHeaderMode(HeaderViewHolder holder, boolean isEditing) {

        if (isEditing) {

            holder.createText.setVisibility(View.GONE);
            holder.localText.setVisibility(View.GONE);
            holder.statementText.setVisibility(View.VISIBLE);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = DensityUtils.dip2px(activity, 60.0);
            holder.itemView.setLayoutParams(lp);

        } else {

            holder.createText.setVisibility(View.VISIBLE);
            holder.localText.setVisibility(View.VISIBLE);
            holder.statementText.setVisibility(View.GONE);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = DensityUtils.dip2px(activity, 85.0);
            holder.itemView.setLayoutParams(lp);

            holder.createText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateEmoticonPkgActivity.start(activity, 1);
                    EventReporter.reportEventDefault("CreateEmojiPackageEnryBtnClick", "MyEmojiPkgList");
                }
            });

            holder.localText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserDouTuActivity.launch(activity);
                }
            });

        }
    }


    private void bindCateSwitch(CateTitleSwitchViewHolder holder, int position) {

        EmoticonBeanRsp bean = getItems().get(position);

        holder.iconView.setImageResource(bean.newNum);
        holder.titleText.setText(bean.emoticonName);

        // The switch icon follows the current grouping flag and is redrawn on each bind.
        if (!classified) {
            holder.switchIcon.setImageResource(R.drawable.icon_user_emo_pkg_cate);
        } else {
            holder.switchIcon.setImageResource(R.drawable.icon_user_emo_pkg_none_cate);
        }

        holder.switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!canEdit) {
                    return;
                }

                // Grouping is applied while the list is still flat, since buildClassifiedList
                // reads the flat layout. The flag is then flipped, stored under the preference
                // key, and the whole list rebound.
                if (!classified) {

                    applyClassified();
                    holder.switchIcon.setImageResource(R.drawable.icon_user_emo_pkg_cate);
                    classified = true;

                } else {
                    restoreFlatList();
                    holder.switchIcon.setImageResource(R.drawable.icon_user_emo_pkg_none_cate);
                    classified = false;
                }

                EventReporter.reportEvent(activity, "EmojiPackageListGroupBtnClick");
                PreferenceStore.putBooleanForRes(R.string.pref_key_emo_pkg_list_is_classified, classified);
                notifyDataSetChanged();
            }
        });

        holder.settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!canEdit) {
                    return;
                }

                // Settings only enters edit mode from normal mode; tapping it again while editing
                // does nothing.
                if (!editing) {
                    setEditMode(true, false);
                    activity.setManageMode(true);
                    EventReporter.reportEvent(activity, "EmojiPackageSettingEnryBtnClick");
                }
            }
        });


    }


    private void bindCateTitle(CateTitleViewHolder holder, int position) {

        EmoticonBeanRsp bean = getItems().get(position);
        if (null == bean) return;

        holder.iconView.setImageResource(bean.newNum);
        holder.titleText.setText(bean.emoticonName);
    }


    /**
     * isNew holds the tip string resource id; when it is 0 the text view keeps whatever it showed
     * before.
     */
    private void bindNullData(NullDataViewHolder holder, int position) {

        EmoticonBeanRsp bean = getItems().get(position);
        if (null == bean) return;

        holder.picIcon.setImageResource(bean.newNum);

        if (bean.isNew != 0) {

            holder.tipsText.setText(bean.isNew);
        }

    }

    private void bindHeader(HeaderViewHolder holder, int position) {

        EmoticonBeanRsp headerBean = getItems().get(position);

        if (headerBean == null) {
            return;
        }

        // The header's shape follows the adapter's editing flag at bind time.
        setHeaderMode(holder, editing);
    }


    /**
     * 切换编辑模式
     *
     * @param editing
     */

    public void setEditMode(boolean editing, boolean isDiscard) {

        // isDiscard marks a failed or abandoned save: loading closes, saving is cleared and the
        // failure toast shows before the mode changes.
        if (isDiscard) {

            activity.dismissLoading();
            setSaving(false);
            ToastHelper.showError("修改失败");
        }

        this.editing = editing;
        activity.setManageMode(editing);
        List<EmoticonBeanRsp> itemList = getItems();

        if (itemList != null && itemList.size() > 0) {

            // Entering edit mode resets the save counter and restores the flat list if grouped. It
            // then removes index 1, the all-packages title, leaving the header plus package rows
            // for dragging and for saveOrder.
            if (editing) {

                pendingRequests = 0;
                if (classified) {

                    getItems().clear();
                    getItems().addAll(originalList);

                }

                getItems().remove(1);

            } else {

                // Leaving edit mode disables dragging and shows the stored classifiedList or
                // originalList. Neither copy is rebuilt here from the reordered items.
                activity.setDragEnabled(false);
                getItems().clear();
                if (classified) {

                    getItems().addAll(classifiedList);

                } else {

                    getItems().addAll(originalList);
                }

            }
        }
        notifyDataSetChanged();
    }


    public void onSaveFinished(boolean showResult) {

        // Each finished request lowers the count; work continues only when none remain, and the
        // count is clamped back to 0.
        pendingRequests--;
        if (pendingRequests > 0) {
            return;
        }

        pendingRequests = 0;

        // If the order is still marked as changed, the activity takes over through loadData(true)
        // instead, and is expected to finish with finishEditing.
        if (!activity.shouldReturnToMain()) {

            editing = false;
            activity.setManageMode(false);

            getItems().clear();
            if (classified) {

                // When the grouped list ends with the collected title, a collected placeholder is
                // appended so that group still shows a row.
                if (classifiedList.get(classifiedList.size() - 1).isCollection == -2) {

                    classifiedList.add(createCollectedEmptyItem());

                }
                getItems().addAll(classifiedList);

            } else {

                getItems().addAll(originalList);
            }

            // showResult decides whether loading closes, saving clears and the success toast
            // shows.
            if (showResult) {

                activity.dismissLoading();
                setSaving(false);
                ToastHelper.showSuccess("修改成功");
            }

            notifyDataSetChanged();

        } else {

            activity.loadData(true);
        }
    }


    private void reportItemClick(EmoticonBeanRsp bean) {

        if (bean == null) {
            return;
        }

        // A package whose id contains "mystoreloveemoticon" and the user's uid gets its own event.
        // Other rows report as created or collected; any other code reports nothing.
        if (bean.emoticonId.contains("mystoreloveemoticon") && bean.emoticonId.contains(String.valueOf(UserModel.getUid()))) {

            EventReporter.reportEvent(activity, "EmojiPackageListItem4MyLikeClick");

        } else {

            if (bean.isCollection == 0) {

                EventReporter.reportEvent(activity, "EmojiPackageListItem4CreateClick");

            } else if (bean.isCollection == 1) {

                EventReporter.reportEvent(activity, "EmojiPackageListItem4FavorClick");
            }
        }
    }


    /**
     * Rebuilds both lists from fresh data the same way setData with clear does. It always rebuilds
     * classifiedList, so a later toggle uses current groups; the grouped view replaces the flat
     * one only if classified is set. It then leaves edit mode, disables dragging, clears saving,
     * closes loading and shows the success toast.
     */
    public void finishEditing(List<EmoticonBeanRsp> data) {

        getItems().clear();
        originalList.clear();

        getItems().add(0, createHeaderItem());
        getItems().add(1, createAllPkgItem());

        if (data == null || data.size() == 0) {

            getItems().add(2, createCreatedEmptyItem());

        } else {

            getItems().addAll(data);

        }

        originalList.addAll(getItems());


        buildClassifiedList();

        if (classified) {

            getItems().clear();
            getItems().addAll(classifiedList);
        }

        editing = false;
        activity.setManageMode(false);
        activity.setDragEnabled(false);
        setSaving(false);
        activity.dismissLoading();
        ToastHelper.showSuccess("修改成功");
        notifyDataSetChanged();
    }
}
