/*
 * Pager adapter for a user's photo wall. It holds a list of image URLs and builds one
 * SimpleDraweeView per page, cached by position. Each call to getCount also sets the visibility of
 * the pager, the dot indicator and the add-photo view. setSinglePhoto and setPhotos replace the
 * list, call notifyDataSetChanged, then rebuild the dots. Because getItemPosition returns
 * POSITION_NONE, the pager rebuilds every page after a change. A click goes to an external
 * listener when one is set; otherwise, depending on editable and singleMode, it opens the edit
 * screen, the preview or the image list.
 */
package com.duowan.bi.square;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.R;
import com.duowan.bi.utils.NavigationUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description：用户照片墙适配器
 */

public class UserPhotoWallAdapter extends PagerAdapter {


    private Context context;

    private ViewPager viewPager;

    // view缓存
    private HashMap<Integer, SimpleDraweeView> viewCache;

    private LinearLayout indicatorLayout;

    private View addPhotoView;

    // 照片列表
    private ArrayList<String> photoUrls;

    // 是否是单图模式
    private boolean singleMode = true;

    // 是否可编辑
    private boolean editable = false;

    // 外部点击处理器
    private View.OnClickListener itemClickListener;

    /**
     * Passed on to the preview and image-list screens.
     */
    private int sourceType;

    public UserPhotoWallAdapter(Context context, ViewPager viewPager, LinearLayout indicatorLayout, View addPhotoView, int sourceType) {
        this.photoUrls = new ArrayList<>();
        this.context = context;
        this.viewPager = viewPager;
        viewCache = new HashMap<>();
        this.indicatorLayout = indicatorLayout;
        this.addPhotoView = addPhotoView;
        this.sourceType = sourceType;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up by position rather than using the object argument.
        View v = viewCache.get(position);
        if (v != null) {
            container.removeView(v);
        }
        viewCache.remove(position);
    }

    @Override
    public int getCount() {
        // The dot indicator is hidden for zero or one photo. An empty pager becomes INVISIBLE, so
        // it keeps its layout space.
        if (photoUrls.size() <= 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        if (photoUrls.size() <= 0) {
            viewPager.setVisibility(View.INVISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }
        // The add-photo view shows only in single mode while editable.
        if (singleMode && editable) {
            addPhotoView.setVisibility(View.VISIBLE);
        } else {
            addPhotoView.setVisibility(View.GONE);
        }
        return photoUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String photoUrl = photoUrls.get(position);
        SimpleDraweeView v = viewCache.get(position);
        if (v == null) {
            v = new SimpleDraweeView(context);
            viewCache.put(position, v);
        }

        // setSinglePhoto accepts any string, so a null or empty URL shows the local default
        // drawable.
        if (!TextUtils.isEmpty(photoUrl)) {
            v.setImageURI(Uri.parse(photoUrl));
        } else {
            v.setImageResource(R.drawable.user_photo_wall_local_default);
        }
        v.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The click listener is replaced each time the page is built and captures this position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent only when the adapter handles the click itself. In
                // view mode with a single photo, the click does nothing more.
                if (itemClickListener == null) {
                    MobclickAgent.onEvent(context, "userphotowallclick");
                    // 自行处理
                    if (editable) {
                        // 可编辑状态
                        if (singleMode) {
                            // 单图
                            context.startActivity(new Intent(context, UserPhotoWallEditActivity.class));
                        } else {
                            // 多图预览
                            UserPhotoWallPreviewActivity.start(context, photoUrls, position, sourceType);
                        }
                    } else {
                        // 查看模式
                        if (!singleMode) {
                            // 多图
                            NavigationUtils.openImageList(context, photoUrls, position, sourceType);
                        }
                    }
                } else {
                    // 交给外部点击处理器
                    itemClickListener.onClick(v);
                }
            }
        });

        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager to drop and rebuild every page on notifyDataSetChanged, which also
        // clears the cache through destroyItem.
        return POSITION_NONE;
    }


    /**
     * 更新指示器
     */
    private void updateIndicator(int size) {
        // Calls getCount, which also refreshes the visibilities. Each dot has a 3dp left margin
        // and the first is marked selected; nothing here changes the selection when the page
        // changes.
        indicatorLayout.removeAllViews();
        if (getCount() > 1) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
            lp.leftMargin = margin;
            for (int i = 0; i < size; i++) {
                ImageView view = new ImageView(context);
                if (i == 0) {
                    view.setImageResource(R.drawable.dot_selected);
                } else {
                    view.setImageResource(R.drawable.dot_normal);
                }
                indicatorLayout.addView(view, lp);
            }
        }
    }


    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置单张照片
     */
    public void setSinglePhoto(String url) {
        singleMode = true;
        photoUrls.clear();
        photoUrls.add(url);
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so getCount inside sees the new list.
        updateIndicator(photoUrls.size());
    }

    /**
     * 获取照片数量
     */
    public int getPhotoCount() {
        return photoUrls.size();
    }

    /**
     * 设置照片列表
     */
    public void setPhotos(ArrayList<String> urls) {
        // A null or empty list just clears the photos, which hides the pager.
        if (urls != null && urls.size() > 0) {
            singleMode = false;
            photoUrls.clear();
            photoUrls.addAll(urls);
        } else {
            photoUrls.clear();
        }
        notifyDataSetChanged();
        updateIndicator(photoUrls.size());
    }

    /**
     * Does not notify the pager; the add-photo view changes only on the next getCount call.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }


}
