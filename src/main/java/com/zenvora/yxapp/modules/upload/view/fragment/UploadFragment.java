/*
 * Lets the user write a post's text, attach up to four gallery images and publish it to the topic
 * held by the hosting UploadActivity. initData wires the image strip, drag handling and the text
 * watcher. The shared selectedMedia list feeds the adapter, the add button, the picker and the
 * preview screen. startPush either publishes text alone, or first uploads each image through
 * FileUploader, storing each returned key by index, then joins the keys once every upload has
 * succeeded and hands text, topic id and keys to UploadPresenter. onPushSuccess and onPushFailure
 * end a push by hiding the progress dialog, and releaseResources cancels uploads and drops every
 * reference.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.media.upload.UploadPresenter;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.modules.upload.adapter.UploadAdapter;
import com.zenvora.yxapp.modules.upload.view.activity.UploadActivity;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.RxGalleryFinalManage;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.recycleview.SwipeDragCallback;
import com.zenvora.yxapp.widget.recycleview.layoutmanager.CustomLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 动态上传界面
 */
public class UploadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Views from fragment_upload, assigned by UploadFragment_ViewBinding when createView binds the
     * inflated layout; they stay null until then.
     */
    RecyclerView rvPic;
    RelativeLayout rlAdd;
    RelativeLayout rlPic;
    RelativeLayout rlContent;
    EditText etContent;
    TextView tvTag;
    LinearLayout llPushTag;

    /**
     * Horizontal strip of the selected images; its data changes call back into updateAddButton and
     * its taps open the preview.
     */
    private UploadAdapter picAdapter;

    /**
     * Current image selection. The same list object is handed to the adapter, the gallery picker
     * and the preview screen, so it is refilled in place rather than replaced; it is created only
     * in initData.
     */
    private ArrayList<MediaBean> selectedMedia;

    private UploadPresenter pushPresenter;
    /**
     * Counts image uploads that returned a key during one push; recreated at the start of each
     * push that has images.
     */
    private AtomicInteger uploadCounter;
    /**
     * Uploaders started for the current push, kept so a failure or a release can cancel every one
     * of them.
     */
    private ArrayList<FileUploader> uploadTasks;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_upload, null);
        // Assigns the view fields through UploadFragment_ViewBinding; they must be set before
        // initData reads them.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    public static UploadFragment newInstance() {
        // No arguments are needed, so the bundle stays empty.
        UploadFragment fragment = new UploadFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers the add-button click and the text watcher; called from initData once the views and
     * the selection list exist.
     */
    private void setupContentWatcher() {
        rlAdd.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the text at 15 display lines by deleting one character. setText below fires
                // this watcher again, so removal repeats one character at a time until the count
                // is 15 or less.
                if (etContent.getLineCount() > 15) {
                    String str = editable.toString();
                    int curPos = etContent.getSelectionStart();//当前光标
                    String s;
                    // With a bare caret strictly inside the text, the character just before it is
                    // deleted, e.g. caret 5 in "abcdef" gives "abcdf"; with a selection, or a
                    // caret at the start or end, the last character is dropped instead.
                    if (curPos == etContent.getSelectionEnd() && curPos < str.length() && curPos >= 1) {//意味着当前没有选中字段，只有光标
                        //如果中间输入的换行，删除也是删除当前换行不能字段本身后面的换行。
                        s = str.substring(0, curPos - 1) + str.substring(curPos);
                    } else {
                        //否则删除最后一个字符
                        s = str.substring(0, editable.length() - 1);
                    }
                    etContent.setText(s);
                    // setText resets the caret, so it is moved back to the end.
                    etContent.setSelection(etContent.getText().length());
                }

                // Enables the host's push action only when the text is non-empty after trimming,
                // so whitespace-only content cannot be posted.
                if (etContent.getText().toString().trim().replaceAll("(\n|\r\n)\\s+", "\n").length() > 0) {
                    if (getActivity() != null) {
                        ((UploadActivity) getActivity()).setPushEnabled(true);
                    }
                } else {
                    if (getActivity() != null) {
                        ((UploadActivity) getActivity()).setPushEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focuses the editor and opens the soft keyboard as soon as the view exists.
        if (null != etContent) {
            etContent.setFocusable(true);
            etContent.requestFocus();

            KeyboardUtils.showKeyboard(etContent);
        }
    }

    @Override
    protected void initData() {
        // The presenter is created and attached before the host check, so it exists even when the
        // host is not an UploadActivity.
        pushPresenter = new UploadPresenter();
        pushPresenter.attachView(this);
        // Everything else, including selectedMedia, is set up only when hosted by UploadActivity,
        // whose topic supplies the tag text and the hint.
        if (context instanceof UploadActivity) {
            LogUtils.d(TAG, "initData");
            selectedMedia = new ArrayList<MediaBean>();

            tvTag.setText(((UploadActivity) context).getTopicBean().getContent());

            // Falls back to the default hint when the topic has no citation text.
            if (TextUtils.isEmpty(((UploadActivity) context).getTopicBean().getCitation())) {
                etContent.setHint(context.getString(R.string.activity_upload_edit_hint));
            } else {
                etContent.setHint(((UploadActivity) context).getTopicBean().getCitation());
            }

            picAdapter = new UploadAdapter(context);
            picAdapter.setActionListener(new UploadAdapter.OnUploadActionListener() {
                @Override
                public void onDataChanged() {
                    updateAddButton();
                }

                @Override
                public void onItemClick(int position) {
                    openPreview(position);
                }
            });

            rvPic.setLayoutManager(new CustomLinearLayoutManager(context, CustomLinearLayoutManager.HORIZONTAL, false));
            rvPic.setAdapter(picAdapter);
            // A zero change duration stops items from cross-fading when the adapter refreshes
            // them.
            if (rvPic.getItemAnimator() != null) {
                rvPic.getItemAnimator().setChangeDuration(0L);
            }

            // Attaches SwipeDragCallback's touch handling to the strip through ItemTouchHelper, so
            // images can be dragged in it.
            SwipeDragCallback swipeDragCallback = new SwipeDragCallback(picAdapter, false);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeDragCallback);
            itemTouchHelper.attachToRecyclerView(rvPic);

            // These run last because they read selectedMedia and picAdapter, created above.
            setupContentWatcher();
            updateAddButton();

            refreshPicAdapter();
        }
    }

    /**
     * 刷新添加按钮
     */
    public void updateAddButton() {
        // Shows the add tile while fewer than four images are chosen and hides it at four, the
        // same limit given to the picker; e.g. 3 images shows it and 4 hides it.
        if (selectedMedia.size() <= 0) {
            rlAdd.setVisibility(View.VISIBLE);
        } else {
            if (selectedMedia.size() >= 4) {
                rlAdd.setVisibility(View.GONE);
            } else {
                rlAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pushes the shared list into the adapter; does nothing before initData or after
     * releaseResources has cleared the adapter.
     */
    public void refreshPicAdapter() {
        if (null != picAdapter) {
            picAdapter.setMedias(selectedMedia);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_add) { //添加按钮
            if (getActivity() != null) {
                // Opens the multi-image picker preselected with the current list and capped at
                // four.
                RxGalleryFinalManage.openImageSelectMulti(getActivity(), selectedMedia, 4, new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        // A null or empty result leaves the selection as it was; otherwise the
                        // list is refilled in place so every holder of it sees the new images.
                        if (imageMultipleResultEvent.getResult() != null && imageMultipleResultEvent.getResult().size() > 0) {
                            selectedMedia.clear();
                            selectedMedia.addAll(imageMultipleResultEvent.getResult());
                            updateAddButton();
                            refreshPicAdapter();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the preview at the tapped index over the same list, through the host activity.
     */
    public void openPreview(int position) {
        if (getActivity() != null) {
            ((UploadActivity) getActivity()).showPreviewFragment(position, selectedMedia);
        }
    }

    public void startPush() {
        // Every chosen file is checked before any upload starts, so one missing file aborts the
        // whole push with a toast.
        if (null != selectedMedia && selectedMedia.size() != 0) { //有选择图片
            for (MediaBean media : selectedMedia) {
                if (!new File(media.getOriginalPath()).exists()) {
                    ToastUtils.showToast(R.string.update_userinfo_failed);
                    return;
                }
            }
            // Per-push state: a fresh success counter, one key slot per image, and an emptied task
            // list.
            uploadCounter = new AtomicInteger(0);
            final String[] pics = new String[selectedMedia.size()];
            if (uploadTasks == null) {
                uploadTasks = new ArrayList<FileUploader>();
            } else {
                uploadTasks.clear();
            }
            for (int i = 0; i < selectedMedia.size(); i++) {
                final int j = i;
                // Each upload gets its index, so its key lands in the matching slot and the joined
                // keys follow the selection order whatever order the uploads finish in.
                uploadPic(selectedMedia.get(i).getOriginalPath(), pics, j);
            }
        } else {
            // Without images the post goes out at once with an empty key string.
            if (getActivity() != null && null != pushPresenter) {
                ChildTopicListBean topicListBean = ((UploadActivity) getActivity()).getTopicBean();
                pushPresenter.upload(etContent.getText().toString().trim(), topicListBean.getTopicId(), "");
            }
        }
    }

    /**
     * Uploads one image and records its key in pics[i]. It returns without starting anything if
     * the file is gone, the stored uid is -1 or no network is reported; only the missing-file and
     * no-network cases show a toast.
     */
    private void uploadPic(String path, final String[] pics, final int i) {
        final File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToast(R.string.update_userinfo_failed);
            return;
        }

        final long uid = PrefsManager.getInstance().getUid2();
        if (-1L == uid) {
            return;
        }

        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showToastText(context.getString(R.string.s_no_available_network));
            return;
        }

        FileUploader uploader = new FileUploader();
        uploadTasks.add(uploader);
        // Each callback returns early when isInvalid() reports true, so the UI is not touched
        // then.
        uploader.upload("2", uid, file, new HttpCallback() {
            @Override
            public void onStart() {
                if (isInvalid()) {
                    return;
                }

                // Every upload's start calls this; the dialog is created once and only shown again
                // if it is hidden.
                showLoading(true);
            }

            @Override
            public void onSuccess(String key, JSONObject json) {
                if (isInvalid())
                    return;
                // A success without a key is handled as a failed push.
                if (null != key) {
                    LogUtils.d(TAG, "i = " + i + ", key = " + key);
                    pics[i] = key;
                    onPicsUploaded(pics);
                } else {
                    onPushFailure();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (isInvalid())
                    return;
                onPushFailure();
            }
        });
    }

    /**
     * Counts one finished upload; only when the count reaches the selection size are the keys
     * joined with commas, e.g. keys a and b give "a,b," and the trailing comma is removed to
     * "a,b", before the post is sent with the text and topic id.
     */
    private void onPicsUploaded(String[] pics) {
        uploadCounter.getAndIncrement();
        if (uploadCounter.get() >= selectedMedia.size()) {
            if (getActivity() != null) {
                ChildTopicListBean topicListBean = ((UploadActivity) getActivity()).getTopicBean();
                StringBuilder sb = new StringBuilder();
                for (String pic : pics) {
                    LogUtils.d(TAG, "pic = " + pic);
                    sb.append(pic);
                    sb.append(",");
                    LogUtils.d(TAG, "sb = " + sb.toString());
                }
                if (null != pushPresenter && sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    pushPresenter.upload(etContent.getText().toString().trim(), topicListBean.getTopicId(), sb.toString());
                }
            }
        }
    }

    /**
     * Cancels every uploader of the current push, then hides the dialog and shows the failure
     * toast.
     */
    public void onPushFailure() {
        if (uploadTasks != null) {
            for (FileUploader f : uploadTasks) {
                f.cancel();
            }
        }
        showLoading(false);
        ToastUtils.showToast(R.string.activity_main_content_push_fail);
    }

    /**
     * Hides the dialog, confirms with a toast, posts an EventMessage with code 36 carrying the new
     * item on RxBusHelper, then closes the host activity.
     */
    public void onPushSuccess(TimelineBean bean) {
        showLoading(false);
        ToastUtils.showToastText(context.getString(R.string.activity_main_content_push_success));
        RxBusHelper.post2(new EventMessage(36, bean));

        if (getActivity() != null) {
            ((UploadActivity) getActivity()).exitActivity();
        }
    }

    /**
     * Drops the context, dialog, uploads, presenter, adapter and selection. Uploads are cancelled
     * before their list is cleared and the presenter is detached before it is dropped; afterwards
     * showLoading does nothing because context is null, and code reading selectedMedia or
     * picAdapter finds them null.
     */
    public void releaseResources() {
        if (null != context) {
            context = null;
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (null != uploadTasks) {
            for (FileUploader f : uploadTasks) {
                f.cancel();
            }
            uploadTasks.clear();
            uploadTasks = null;
        }
        if (null != uploadCounter) {
            uploadCounter = null;
        }
        if (null != pushPresenter) {
            pushPresenter.detachView();
            pushPresenter = null;
        }
        if (null != picAdapter) {
            picAdapter = null;
        }
        if (null != selectedMedia) {
            selectedMedia.clear();
            selectedMedia = null;
        }
    }

    /**
     * Created lazily by showProgressDialog and reused for every later show.
     */
    private ProgressDialog progressDialog;

    /**
     * 显示覆盖层
     *
     * @param show
     */
    public void showLoading(boolean show) {
        // Shows or hides the pushing message as a non-cancelable dialog; skipped when isInvalid()
        // reports true or the context has been released.
        if (!isInvalid()) {
            if (context != null) {
                showProgressDialog(show, context.getString(R.string.activity_main_content_pushing), false);
            }
        }
    }

    public void showProgressDialog(boolean show, String msg, boolean cancelable) {
        if (!isInvalid()) {
            if (context != null) {
                if (show) {
                    // The window feature is requested only on creation, before the dialog is first
                    // shown, as Dialog requires.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setCancelable(cancelable);
                    }

                    // The message is set on every call, so an already shown dialog just changes
                    // its text.
                    progressDialog.setMessage(msg);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } else {
                    // Hiding before any dialog was created does nothing.
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }
}
