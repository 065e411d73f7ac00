/*
 * Full-screen, swipeable preview of the chosen images, opened at a given index, with a back button
 * and a delete button. The list and start index travel in the fragment arguments, are read in
 * onCreate, and drive a horizontal RecyclerView that snaps one page at a time. The current index
 * lives in position, updated by both the adapter's selection callback and scroll idle, and is used
 * for the "n of total" title and for deletion; pressing back, or the adapter reporting it ran
 * empty, asks the host activity to close the preview.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.upload.adapter.PreviewAdapter;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.widget.recycleview.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class UploadPreviewFragment extends BaseFragment implements View.OnClickListener {

    ImageView ivBack;
    TextView tvTitle;
    ImageView ivDel;
    RecyclerView rvPreview;
    RelativeLayout rlRoot;
    RelativeLayout rlTitle;

    /**
     * Activity used for strings and for building the adapter; it is set in both onAttach and
     * onCreate.
     */
    private Context hostContext;
    private PreviewAdapter adapter;
    private CustomLinearLayoutManager layoutManager;

    private ArrayList<MediaBean> selectedMedia;
    /**
     * Index of the page in view, starting from the argument and following swipes and adapter
     * selection.
     */
    private int position;

    public static UploadPreviewFragment newInstance(int position, ArrayList<MediaBean> selectedMedia) {
        UploadPreviewFragment fragment = new UploadPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("select_list", selectedMedia);
        args.putInt("select_pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = getActivity();
        if (getArguments() != null) {
            // Reads back the keys written by newInstance; the start index defaults to 0 when
            // absent.
            selectedMedia = getArguments().getParcelableArrayList("select_list");
            position = getArguments().getInt("select_pos", 0);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_upload_preview, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    protected void initData() {
        // The list is built only when there is at least one image; the buttons are wired either
        // way.
        if (null != selectedMedia && selectedMedia.size() > 0) {

            updatePageTitle(position);

            initPreviewList();
        }
        ivBack.setOnClickListener(this);
        ivDel.setOnClickListener(this);
    }

    private void updatePageTitle(int pos) {
        // The title shows a 1-based page and the list size, e.g. pos 0 with 3 images gives the
        // arguments 1 and 3.
        tvTitle.setText(hostContext.getString(R.string.activity_upload_preview_title, pos + 1, selectedMedia.size()));
    }

    private void initPreviewList() {
        adapter = new PreviewAdapter(hostContext);
        layoutManager = new CustomLinearLayoutManager(hostContext, CustomLinearLayoutManager.HORIZONTAL, false);
        rvPreview.setLayoutManager(layoutManager);
        // PagerSnapHelper settles each swipe on one whole page, so the first visible item is the
        // page shown.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPreview);
        rvPreview.setAdapter(adapter);
        adapter.setOnPreviewListener(new PreviewAdapter.OnPreviewListener() {
            @Override
            public void onRemoveEmpty() {
                // When the adapter reports it has run out of images, the preview closes.
                finishPreview();
            }

            @Override
            public void onPreviewSelected(int pos) {
                position = pos;

                updatePageTitle(position);
            }
        });
        // Data is set before scrolling, so the start index exists in the adapter.
        adapter.setPreviews(selectedMedia);
        rvPreview.scrollToPosition(position);

        rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE: once a swipe settles, the first
                // visible item becomes the current page and the title follows it.
                if (newState == 0) {
                    if (layoutManager == null) {
                        return;
                    }
                    position = layoutManager.findFirstVisibleItemPosition();
                    updatePageTitle(position);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = getActivity();
    }

    /**
     * Asks the host activity to close the preview; does nothing once detached.
     */
    public void finishPreview() {
        if (getActivity() != null) {
            ((DynamicUploadActivity) getActivity()).closePreview();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishPreview();
                break;
            case R.id.iv_del:
                if (null != adapter) {
                    // Deletes the image on the current page through the adapter.
                    adapter.removeAt(position);
                }
                break;
        }
    }
}
