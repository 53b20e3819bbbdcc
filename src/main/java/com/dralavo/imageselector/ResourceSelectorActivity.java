/*
 * The screen reads its options from the intent extras the builder set, except the filters, which
 * come from the static ResourceSelectorAPI.pickFilters of the last launch. The adapter owns the
 * selection. Taps go through pick, which checks the filters and the count before it toggles
 * anything, and finishWith copies the adapter's list into the result. Folders load asynchronously,
 * and each load refreshes both the folder list and the grid. The loader is released in onDestroy.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imageselector.adapter.ItemClickListener;
import com.dralavo.imageselector.adapter.ResourceAdapter;
import com.dralavo.imageselector.adapter.ResourceFolderAdapter;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.loader.LocalResourceFolder;
import com.dralavo.imageselector.loader.LocalResourceLoader;
import com.dralavo.imageselector.widget.GridItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.imageselector.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The selector screen that ResourceSelectorAPI.Builder.start() opens: the local pictures and/or
 * videos (LocalResourceLoader) in a grid (ResourceAdapter) by folder (ResourceFolderAdapter, shown
 * by tapping the title), thumbnails drawn by the builder's image loader. One pick returns at once
 * in single mode; in multi mode picks are numbered up to the maximum and "done" returns them. A long
 * press previews a picture when preview is on; the camera button (when asked for) takes a picture,
 * which comes back as the system camera's result.
 */
public class ResourceSelectorActivity extends AppCompatActivity {
    /**
     * These keys are shared with ResourceSelectorAPI.Builder.start; renaming one on one side only
     * makes that option fall back to its default here.
     */
    static final String EXTRA_SELECT_TYPE = "select_type";
    static final String EXTRA_MULTI = "multi_select";
    static final String EXTRA_MAX = "max_count";
    static final String EXTRA_SPAN = "span_count";
    static final String EXTRA_CAMERA = "show_camera";
    static final String EXTRA_PREVIEW = "preview_enabled";
    static final String EXTRA_LOADER = "image_loader";
    static final String EXTRA_SELECTED = "selected";
    /** The picked resources (ArrayList of LocalResource) in the result. */
    static final String EXTRA_RESULT = "select_result";
    /**
     * The request code for the camera started from this screen, kept apart from the caller's
     * request code.
     */
    private static final int REQUEST_CAMERA = 1;

    private ResourceAdapter adapter;
    private ResourceFolderAdapter folderAdapter;
    private LocalResourceLoader loader;
    private ImageLoader imageLoader;
    private List<SelectableFilter> filters;
    private RecyclerView folderList;
    private TextView folderView;
    private TextView doneView;
    private boolean multi;
    private int maxCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.is_activity_resource_selector);
        Intent intent = getIntent();
        multi = intent.getBooleanExtra(EXTRA_MULTI, false);
        // maxCount is 1 when the extra is missing, and the builder always sends 1 in single mode.
        maxCount = intent.getIntExtra(EXTRA_MAX, 1);
        int selectType = intent.getIntExtra(EXTRA_SELECT_TYPE, ResourceSelectorAPI.TYPE_PIC);
        // A missing or unusable class gives the path-based fallback in newImageLoader.
        imageLoader = newImageLoader((Class<?>) intent.getSerializableExtra(EXTRA_LOADER));
        // Taken from static state rather than the intent, so it reflects whichever builder launch
        // came last; null means no filters.
        filters = ResourceSelectorAPI.pickFilters == null ? null : Arrays.asList(ResourceSelectorAPI.pickFilters);
        @SuppressWarnings("unchecked")
        ArrayList<LocalResource> selected = (ArrayList<LocalResource>) intent.getSerializableExtra(EXTRA_SELECTED);

        folderView = findViewById(R.id.is_folder_tv);
        doneView = findViewById(R.id.is_done_tv);
        folderList = findViewById(R.id.is_folder_rv);
        findViewById(R.id.is_back_tv).setOnClickListener(v -> finish());
        folderView.setOnClickListener(v -> folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        doneView.setVisibility(multi ? View.VISIBLE : View.GONE);
        // Done returns whatever is selected, even an empty list, which getSelectedResults turns
        // into null.
        doneView.setOnClickListener(v -> finishWith(adapter.getSelectedList()));
        View camera = findViewById(R.id.is_camera_tv);
        camera.setVisibility(intent.getBooleanExtra(EXTRA_CAMERA, false) ? View.VISIBLE : View.GONE);
        // REQUEST_CAMERA lets onActivityResult tell the photo apart from any other result.
        camera.setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));

        int span = intent.getIntExtra(EXTRA_SPAN, 4);
        RecyclerView grid = findViewById(R.id.is_resource_rv);
        grid.setLayoutManager(new GridLayoutManager(this, span));
        grid.addItemDecoration(new GridItemDecoration(4, 0));
        // The adapter receives the preselected list and the filters together with the mode, so it
        // can show picks and their numbers.
        adapter = new ResourceAdapter(this, imageLoader, selected, filters, multi);
        adapter.setRecyclerView(grid);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                pick(adapter.getItem(position));
            }
        });
        grid.setAdapter(adapter);
        if (intent.getBooleanExtra(EXTRA_PREVIEW, false)) {
            // The item listener only reports taps, so long presses are hooked on each view as it
            // attaches to the grid.
            grid.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.setOnLongClickListener(v -> preview(adapter.getItem(grid.getChildAdapterPosition(v))));
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
        }

        folderAdapter = new ResourceFolderAdapter(this, imageLoader);
        folderAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Choosing a folder also closes the folder list that the title opened.
                showFolder(folderAdapter.getItem(position));
                folderList.setVisibility(View.GONE);
            }
        });
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);
        // Sets the done label's count before anything is tapped.
        updateDone();

        // Anything other than TYPE_VIDEO or TYPE_ALL loads pictures, including the 0 that
        // setShowImage(false) leaves on a picture-only type.
        int loadType = selectType == ResourceSelectorAPI.TYPE_VIDEO ? LocalResourceLoader.LoadType.VIDEO
                : selectType == ResourceSelectorAPI.TYPE_ALL ? LocalResourceLoader.LoadType.PHOTO_AND_VIDEO
                : LocalResourceLoader.LoadType.PHOTO;
        loader = new LocalResourceLoader(this, LoaderManager.getInstance(this), loadType, null);
        loader.startLoading(folders -> {
            // On a later load the folder already chosen is passed back, so the view stays on it;
            // on the first load there is none yet.
            folderAdapter.setData(folders, folderAdapter.getItemCount() > 0 ? folderAdapter.getSelectedFolder() : null);
            // An empty load clears the title and the grid.
            showFolder(folders.isEmpty() ? null : folderAdapter.getSelectedFolder());
        });
    }

    private static ImageLoader newImageLoader(Class<?> type) {
        try {
            // newInstance needs a public no-argument constructor; a null class or any failure
            // falls back to loading the file path into the view.
            return (ImageLoader) type.newInstance();
        } catch (Exception e) {
            // no loader named: thumbnails are shown by path
            return (context, path, view) -> view.setImageURI("file://" + path);
        }
    }

    /**
     * Keeps the folder list's choice, the title and the grid in step; null empties both the title
     * and the grid.
     */
    private void showFolder(LocalResourceFolder folder) {
        folderAdapter.setSelectedFolder(folder);
        folderView.setText(folder == null ? "" : folder.getName());
        adapter.setData(folder == null ? null : folder.getResourceList());
    }

    private void pick(LocalResource resource) {
        // Filters run only when adding, so a picked resource can always be unpicked, and each
        // filter sees the current selection.
        boolean selected = adapter.getSelectedList().contains(resource);
        if (!selected && filters != null) {
            for (SelectableFilter filter : filters) {
                if (filter != null && !filter.selectable(this, adapter.getSelectedList(), resource)) {
                    return;
                }
            }
        }
        // Single mode returns the tapped resource at once, without toggling it.
        if (!multi) {
            ArrayList<LocalResource> one = new ArrayList<>();
            one.add(resource);
            finishWith(one);
        } else if (selected || adapter.getSelectedList().size() < maxCount) {
            adapter.toggleSelection(resource);
            updateDone();
        } else {
            android.widget.Toast.makeText(this, getString(R.string.is_selector_max, maxCount), android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    private boolean preview(LocalResource resource) {
        SimpleDraweeView view = new SimpleDraweeView(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageLoader.displayImage(this, resource.path, view);
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        // Returning true consumes the long press, so no tap follows it.
        return true;
    }

    private void updateDone() {
        doneView.setText(getString(R.string.is_selector_done, adapter.getSelectedList().size(), maxCount));
    }

    private void finishWith(ArrayList<LocalResource> picked) {
        // The new ArrayList is a copy, so later changes to the adapter's list do not touch the
        // result.
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_RESULT, new ArrayList<>(picked)));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera's intent is returned unchanged and without EXTRA_RESULT, so
        // getSelectedResults reads it as a camera result; a cancelled camera leaves the selector
        // open.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate created the loader.
        if (loader != null) {
            loader.release();
        }
    }
}
