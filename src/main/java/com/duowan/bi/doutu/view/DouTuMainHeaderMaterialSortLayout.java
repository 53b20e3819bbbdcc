/*
 * A horizontal strip of material-category shortcuts, drawn white with dividers before, between and
 * after its cells. The constructor fixes the strip's layout and computes one shared cell width.
 * setMaterialCellItems rebuilds the cells from a category list, and getDefaultCategories supplies
 * a built-in list for callers that have none. Each cell shows a local or remote icon and a name,
 * and a tap opens the category's url and reports an event.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.entity.MainCategory;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 素材分类筛选布局
 */
public class DouTuMainHeaderMaterialSortLayout extends LinearLayout{

	private Context context;
	private int itemWidth;

	public DouTuMainHeaderMaterialSortLayout(Context context) {
		this(context, null);
	}
	public DouTuMainHeaderMaterialSortLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		this.context = context;
		// The strip claims the full parent width so that the screen-width arithmetic below matches
		// the space it actually gets.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setDividerPadding(ScreenUtils.dip2px(context, 20));
		setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_vertical_w20));
		// Dividers at both ends as well as between cells mean five cells are separated by six
		// dividers.
		setShowDividers(SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END);//共已集齐布局开头、结尾和中间3个divider

		// Five cells share the screen width minus six 20 dp gaps, one per divider. For example, if
		// the screen is 1080 px and dip2px returns 60 for 20 dp, the width is (1080 - 6 * 60) / 5
		// = 144 px per cell.
		itemWidth = (ScreenUtils.getScreenWidth(AppUtils.getApplication())- ScreenUtils.dip2px(context, 20) * 6) / 5;
	}

	/**
	 * 获得默认的底部分类数据
	 */
	public ArrayList<MainCategory> getDefaultCategories(){
		// The categories use only local drawables (iconId set) plus a relative url. Six are built,
		// but setMaterialCellItems shows at most five, so the last one (CERT) is dropped if the
		// list is passed unchanged.
		ArrayList<MainCategory> tmpMainBottomCategories = new ArrayList<>();
		MainCategory category = new MainCategory();
		category.type = "ERGAO";
		category.name = "恶搞类";
		category.url = "categoryList.html?action=clist&cid=ERGAO&ctitle=%E6%81%B6%E6%90%9E%E7%B1%BB";
		category.iconId = R.drawable.category_egao_ic;
		tmpMainBottomCategories.add(category);

		category = new MainCategory();
		category.type = "LOVE";
		category.name = "表白类";
		category.url = "categoryList.html?action=clist&cid=LOVE&ctitle=%E8%A1%A8%E7%99%BD%E7%B1%BB";
		category.iconId = R.drawable.category_love_ic;
		tmpMainBottomCategories.add(category);

		category = new MainCategory();
		category.type = "WEIXIN";
		category.name = "微信红包";
		category.url = "categoryList.html?action=weixin&cid=WEIXIN&ctitle=%E5%BE%AE%E4%BF%A1%E7%BA%A2%E5%8C%85";
		category.iconId = R.drawable.category_weixin_ic;
		tmpMainBottomCategories.add(category);

		category = new MainCategory();
		category.type = "LOL";
		category.name = "游戏类";
		category.url = "categoryList.html?action=clist&cid=LOL&ctitle=%E6%B8%B8%E6%88%8F%E7%B1%BB";
		category.iconId = R.drawable.category_game_ic;
		tmpMainBottomCategories.add(category);

		category = new MainCategory();
		category.type = "XUANFU";
		category.name = "炫富类";
		category.url = "categoryList.html?action=clist&cid=XUANFU&ctitle=%E7%82%AB%E5%AF%8C%E7%B1%BB";
		category.iconId = R.drawable.category_rich_ic;
		tmpMainBottomCategories.add(category);

		category = new MainCategory();
		category.type = "CERT";
		category.name = "证书类";
		category.url = "categoryList.html?action=clist&cid=CERT&ctitle=%E8%AF%81%E4%B9%A6%E7%B1%BB";
		category.iconId = R.drawable.category_certificate_ic;
		tmpMainBottomCategories.add(category);
		return tmpMainBottomCategories;
	}

	/**
	 * 设置分类筛选布局的单项布局
	 */
	public void setMaterialCellItems(ArrayList<MainCategory> categories){
		// Old cells are cleared first, so each call replaces the strip's content rather than
		// appending to it.
		removeAllViews();
		if (categories != null && categories.size() > 0){
			setVisibility(View.VISIBLE);
			for (int i = 0; i < categories.size(); i++){
				// The cap matches the five-cell width computed in the constructor; any further
				// categories would not fit.
				if (i == 5){
					break;
				}
				// The variable is final so that the click listener created below keeps this
				// iteration's category.
				final MainCategory category = categories.get(i);
				View rootView = LayoutInflater.from(context).inflate(R.layout.main_header_material_sort_item, this, false);
				SimpleDraweeView categoryIconImageView = (SimpleDraweeView) rootView.findViewById(R.id.category_icon);
				TextView categoryNameText = (TextView) rootView.findViewById(R.id.category_name);
				rootView.setLayoutParams(new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				addView(rootView);
				// A nonzero iconId means a bundled drawable; otherwise the remote icon field is
				// loaded instead.
				if (category.iconId != 0){
					FrescoUtils.loadResImage(categoryIconImageView, category.iconId);
				}else{
					FrescoUtils.loadImage(categoryIconImageView, category.icon);
				}
				categoryNameText.setText(category.name);
				rootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NavigationUtils.openUrl(context, category.url);
						EventReporter.reportEventContent(getContext(), "toolmaincategoryclickevent", category.name);
					}
				});
			}
		}else{
			// Null or empty input hides the strip entirely, so it takes no space.
			setVisibility(View.GONE);
		}
	}

}
