/*
 * Hosts the bottom form pager for the H5 material screen. In initView it takes the page-keyed form
 * map from the host MaterialEditH5Activity and builds a MaterialFormPagerAdapter from it. The host
 * drives it from outside: setCurrentPage follows the preview pager, setFormListener starts result
 * collection, and activity and permission results are forwarded to the adapter.
 */
package com.duowan.bi.tool;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.view.ScrollOptionViewPager;

import java.util.ArrayList;

/**
 * 底部的界面，单独放在一个 fragment中了
 */
public class MaterialEditH5BottomFragment extends BaseFragment {

    // 底部表单面板
    private SparseArray<ArrayList<MaterialFormItem>> formItems;
    // 记录传递过来的素材id
    private String materialId;
    private ScrollOptionViewPager optionPager;
    private MaterialFormPagerAdapter adapter;


    public static MaterialEditH5BottomFragment newInstance(String materialId) {
        Bundle bundle = new Bundle();
        // initView reads this back with getString, which works because the value is a String.
        bundle.putSerializable("arg_materialid", materialId);
        MaterialEditH5BottomFragment fragment = new MaterialEditH5BottomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFormListener(MaterialFormPagerAdapter.FormResultCallback onCollected) {
        // Needs the adapter, which exists only after initView has run with a
        // MaterialEditH5Activity host.
        adapter.collectResults(onCollected);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.material_h5_bottom_fragment, null);
        optionPager = root.findViewById(R.id.content_vp);
        // 禁用滑动
        optionPager.setScrollable(false);
        return root;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        FragmentActivity activity = getActivity();
        materialId = bundle.getString("arg_materialid");
        // With any other host the adapter stays null, and the null checks below turn page changes
        // and forwarded results into no-ops.
        if(activity instanceof MaterialEditH5Activity) {
            MaterialEditH5Activity mainPage = (MaterialEditH5Activity)activity;
            formItems = mainPage.shouldReturnToMain();
            adapter = new MaterialFormPagerAdapter(getActivity(), materialId, formItems);
            optionPager.setAdapter(adapter);
        }
    }


    public void setCurrentPage(int position) {
        if(adapter != null) {
            // Ignored until the adapter is set, so early page changes from the host are dropped.
            optionPager.setCurrentItem(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(adapter != null) {
            adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
