/*
 * A fragment-state pager that shows one FloatWinFaceMixTabFragment page per template category. The
 * face mode, the style and the extra faces are stored first and then handed to each fragment when
 * getItem creates it, so changing them only affects pages built afterwards. getItemPosition
 * returns POSITION_NONE, so every notifyDataSetChanged rebuilds every page. setPrimaryItem records
 * the visible fragment, and getCurrentImages reads its images from there.
 */
package com.duowan.bi.floatwindow.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.entity.FaceTemplateCategory;
import com.duowan.bi.floatwindow.FloatWinFaceMixTabFragment;

import java.util.ArrayList;
import java.util.List;

public class FloatWinFaceTempatePagerAdapter extends FragmentStatePagerAdapter {
    /**当前一页的大小*/
    private int pageSize = 30;
    private int spanCount = 4;
    private ArrayList<FaceTemplateCategory> categories = new ArrayList<>();
    private FloatWinFaceMixTabFragment currentFragment;
    /**
     * 1 means one face, which goes to setLeftFace; 2 means an issued face plus a style face, which
     * go to setExtraFaces; any other value passes no face.
     */
    private int faceMode = 1;
    private int faceStyle = 0;
    
    private FaceObjImg singleFace;
    private FaceObjImg issuedFace;
    private FaceObjImg styleFace;

    public FloatWinFaceTempatePagerAdapter(FragmentManager fm) {
        super(fm);
        // The modes start from the static FaceObjImg getters, so pages built before any
        // setFaceModes call use those values.
        setFaceModes(FaceObjImg.getFaceIssued(), FaceObjImg.getFaceStyle());
    }

    @Override
    public int getItemPosition(Object object) {
        // 强制刷新
        return POSITION_NONE;
    }
    public void setFaceModes(int faceMode, int faceStyle) {
        this.faceMode = faceMode;
        this.faceStyle = faceStyle;
    }
    /**
     * The check compares entries by reference and only applies the list when the size differs or
     * some entry at the same index is a different object. Example: old [A, B], new [A, B] with the
     * same objects leaves the list unchanged; new [A, C] with needRemoveFirst false makes the list
     * [A, B, A, C].
     */
    public void updateCategories(ArrayList<FaceTemplateCategory> categories1, boolean needRemoveFirst) {
        // Null or empty input is ignored, so this method cannot clear the list; clearCategories
        // does that.
        if (categories1 != null && categories1.size() > 0) {
            int oldSize = categories.size();
            int newSize = categories1.size();
            boolean diff = newSize != oldSize;

            for (int i = 0; !diff && i < oldSize && i < newSize; i++) {
                if (categories1.get(i) != categories.get(i)) {
                    diff = true;
                }
            }

            if (diff) {
                if (needRemoveFirst) {
                    categories.clear();
                }
                categories.addAll(categories1);
                notifyDataSetChanged();
            }
        }
    }
    public void clearCategories() {
        categories.clear();
        notifyDataSetChanged();
    }
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        FloatWinFaceMixTabFragment fragment = FloatWinFaceMixTabFragment.newInstance(categories.get(position), pageSize, spanCount);
        fragment.setDisplayModes(faceMode, faceStyle);
        if (faceMode == 1) {
            fragment.setLeftFace(singleFace);
        } else if (faceMode == 2) {
            fragment.setExtraFaces(issuedFace, styleFace);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).categoryName;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager passes the fragment it is currently showing; getCurrentImages reads from this
        // field.
        currentFragment = (FloatWinFaceMixTabFragment) object;
    }

    /**
     * Returns a new list holding the same category objects, so later changes to the adapter's list
     * do not touch the copy.
     */
    public ArrayList<FaceTemplateCategory> copyCategories() {
        ArrayList<FaceTemplateCategory> categories1 = new ArrayList<>();
        for (FaceTemplateCategory category : categories) {
            categories1.add(category);
        }
        return categories1;
    }

    /**
     * Returns an empty list until a primary item has been set, or when the current page has no
     * images.
     */
    public List<DoutuFloatWinFaceImage> getCurrentImages() {
        List<DoutuFloatWinFaceImage> doutuFloatWinFaceImages = new ArrayList<>();
        if (currentFragment != null && currentFragment.getFaceImages().size() > 0) {
            doutuFloatWinFaceImages.addAll(currentFragment.getFaceImages());
        }
        return doutuFloatWinFaceImages;
    }

    /**
     * Unlike updateCategories, this applies any non-empty list without comparing it to the current
     * one, and it appends when needRemoveFirst is false.
     */
    public void setCategories(ArrayList<FaceTemplateCategory> items, boolean needRemoveFirst) {
        if (items != null && items.size() > 0) {
            if (needRemoveFirst) {
                categories.clear();
            }
            categories.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setSingleFace(FaceObjImg singleFace) {
        this.singleFace = singleFace;
    }
    public void setFaces(FaceObjImg faceNormal, FaceObjImg faceStyle) {
        this.issuedFace = faceNormal;
        this.styleFace = faceStyle;
    }
}
