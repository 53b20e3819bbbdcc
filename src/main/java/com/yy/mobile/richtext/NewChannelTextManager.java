/*
 * Keeps one rich-text filter per Feature in a map and runs them over a message. init must run
 * first: it creates the map with the air-ticket filter, using the plane icon, and the emoticon
 * filter, and until then filterMap is null. getSpannableString applies only the requested
 * features, in list order. It takes the builder returned by the air-ticket filter and lets the
 * other filters change the builder in place. filterAll instead runs every registered filter
 * through parseSpannable.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.richtext.RichTextManager.Feature;
import com.yy.mobile.util.DimenConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager富文本各个功能规则
 * 使用时set你所需的规则对呉付帖子的content或者展示的用户评论进行操作
 *
 * 注意: 使用该管理类时客户要负责最终富文本显示地于textview上(包括设置movementMethod)
 *
 */
@Deprecated
public class NewChannelTextManager {
    private Map<Feature, BaseRichTextFilter> filterMap;
    /**
     * Emoticon size in pixels, 18dp converted in init; passed to EmoticonFilter as its params
     * argument.
     */
    private int emotionSize = 0;

    /**
     * Set by init so repeat calls keep the existing map; dispose clears the map without resetting
     * this flag, so a later init leaves the map empty.
     */
    public boolean flag;

    public NewChannelTextManager() {

    }

    public void init(NewChannelAirTicketFilter.AirSpanClickListener airSpanClickListener) {
        if (flag) {
            return;
        }
        filterMap = new HashMap<>();
        BaseRichTextFilter ticketFilter = new NewChannelAirTicketFilter(R.drawable.icon_plane20, airSpanClickListener);
        filterMap.put(Feature.CHANNELAIRTICKET, ticketFilter);

        BaseRichTextFilter emoticonFilter = new EmoticonFilter();
        filterMap.put(Feature.EMOTICON, emoticonFilter);
        flag = true;
        emotionSize = DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 18);
    }

    public void addGifFilterFeature(BaseRichTextFilter filterFeature) {
        // Each Feature key holds one filter, so adding again replaces the earlier NOBLEGIFEMOTION
        // filter; addFilterFeature does the same for NOBLEEMOTION.
        filterMap.put(Feature.NOBLEGIFEMOTION, filterFeature);
    }

    public void addFilterFeature(BaseRichTextFilter filterFeature) {
        filterMap.put(Feature.NOBLEEMOTION, filterFeature);
    }

    public void removeGifFilterFeature() {
        filterMap.remove(Feature.NOBLEGIFEMOTION);
    }

    public BaseRichTextFilter getFilterFeature(Feature feature) {
        // Returns null for a feature that was never registered or has been removed.
        return filterMap.get(feature);
    }

    public void dispose() {
        if (filterMap != null) {
            filterMap.clear();
        }
    }

    /**
     * 直接过滤所以规则
     * 建议使用getSpannableString
     */
    public void filterAll(Context context, CharSequence message, int maxSize) {
        filterAll(context, message, maxSize, null);
    }

    public SpannableStringBuilder getSpannableString(Context context, CharSequence message, List<Feature> features) {
        return getSpannableString(context, message, features, Integer.MAX_VALUE);
    }

    public void filterAll(Context context, CharSequence message,  int maxSize, Object params) {
        // Spans land on message itself when it is already Spannable; otherwise they land on a
        // wrapping copy.
        Spannable spannable = message instanceof Spannable ? (Spannable) message : new SpannableString(message);
        // HashMap iteration order is unspecified, so the filters here run in no fixed order.
        for (Map.Entry<Feature, BaseRichTextFilter> fte : filterMap.entrySet()) {
            if (params == null) {
                // A maxSize of zero or less means no limit.
                fte.getValue().parseSpannable(context, spannable, maxSize > 0 ? maxSize : Integer.MAX_VALUE);
            } else {
                fte.getValue().parseSpannable(context, spannable, maxSize > 0 ? maxSize : Integer.MAX_VALUE, params);
            }
        }
    }

    /**
     * 根据所需规则过滤并返回
     *
     * @param context 上下文环境
     * @param message 带解析字段
     * @param features 所需规则类型
     * @param maxEmotiocnCount 如果使用表情规则,则选择最大保留表情数
     */
    public SpannableStringBuilder getSpannableString(Context context, CharSequence message, List<Feature> features, int maxEmotiocnCount) {
        // A SpannableStringBuilder argument is edited in place and returned; any other text is
        // copied first.
        SpannableStringBuilder filterMessage = message instanceof SpannableStringBuilder ? (SpannableStringBuilder) message : new SpannableStringBuilder(message);

        for (Feature feature : features) {
            BaseRichTextFilter filter = filterMap.get(feature);

            // The air-ticket filter builds and returns a new builder, so its result must replace
            // filterMessage before the later features run on it.
            if (filter instanceof NewChannelAirTicketFilter) {
                filterMessage = ((NewChannelAirTicketFilter)filter).filterSpan(context, filterMessage);
            } else if (filter instanceof EmoticonFilter) {
                filter.parseSpannable(context, filterMessage, maxEmotiocnCount > 0 ? maxEmotiocnCount : Integer.MAX_VALUE, emotionSize);
            } else {
                // Features with no registered filter are skipped.
                if (filter != null) {
                    filter.parseSpannable(context, filterMessage, maxEmotiocnCount > 0 ? maxEmotiocnCount : Integer.MAX_VALUE);
                }
            }
        }
        return filterMessage;
    }

    /**
     * Chosen whenever the argument's static type is SpannableStringBuilder; it works like the
     * CharSequence overload but skips the copy step.
     */
    public SpannableStringBuilder getSpannableString(Context context, SpannableStringBuilder message, List<Feature> features, int maxEmotiocnCount) {

        for (Feature feature : features) {
            BaseRichTextFilter filter = filterMap.get(feature);

            if (filter instanceof NewChannelAirTicketFilter) {
                message = ((NewChannelAirTicketFilter)filter).filterSpan(context, message);
            } else if (filter instanceof EmoticonFilter) {
                filter.parseSpannable(context, message, maxEmotiocnCount > 0 ? maxEmotiocnCount : Integer.MAX_VALUE, emotionSize);
            } else {
                if (filter != null) {
                    filter.parseSpannable(context, message, maxEmotiocnCount > 0 ? maxEmotiocnCount : Integer.MAX_VALUE);
                }
            }
        }
        return message;
    }

}
