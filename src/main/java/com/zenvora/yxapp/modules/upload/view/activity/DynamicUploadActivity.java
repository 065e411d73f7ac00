/*
 * Builds the screen where a user writes and publishes a post with one kind of attachment: up to
 * four pictures, one checked video clip, a movie or book, or a parsed link, plus text, an optional
 * topic and a city. Launch extras and bus events seed the draft, and clicks and picker callbacks
 * fill it in. setPublishMode records which kind is active and disables the other attachment
 * buttons, while updatePushButton allows publishing only when that kind's content and non-blank
 * text are both present. Text edits are debounced through the handler into presenter.loadTopics,
 * and parseAssociateTopics and parseAssociateMovies fill the suggestion lists. Pictures are
 * uploaded one FileUploader each and published once every slot has a key, a video is handed to a
 * floating VideoUploadView before the screen closes, and other kinds go straight to the presenter.
 */
package com.zenvora.yxapp.modules.upload.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.text.ResizeTextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.AssociateRecommendBean;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.ParseLinkBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineVideoBean;
import com.zenvora.yxapp.bean.VideoBookBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.media.upload.CityListPresenter;
import com.zenvora.yxapp.media.upload.DynamicUploadPresenter;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.detail.TransfereeHelper;
import com.zenvora.yxapp.modules.main.GuideManager;
import com.zenvora.yxapp.modules.main.music.PlayerService;
import com.zenvora.yxapp.modules.upload.adapter.MovieRecommendAdapter;
import com.zenvora.yxapp.modules.upload.adapter.TopicRecommendAdapter;
import com.zenvora.yxapp.modules.upload.adapter.UploadAdapter;
import com.zenvora.yxapp.modules.upload.view.fragment.EditLinkDialog;
import com.zenvora.yxapp.modules.upload.view.fragment.MovieSearchFragment;
import com.zenvora.yxapp.modules.upload.view.fragment.TopicFragment;
import com.zenvora.yxapp.modules.upload.view.fragment.UploadPreviewFragment;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.ImageCropBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.simplerxgalleryfinal.RxGalleryFinalManage;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LocationHelper;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.media.upload.FileUploader;
import com.zenvora.yxapp.widget.floatview.FloatViewManager;
import com.zenvora.yxapp.widget.floatview.VideoUploadView;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.recycleview.SwipeDragCallback;
import com.zenvora.yxapp.widget.recycleview.layoutmanager.CustomLinearLayoutManager;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建动态页面Activity
 */
public class DynamicUploadActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    private static final String TAG = "DynamicUploadActivity";

    TextView tvTitle;
    TextView tvRight;

    ImageView ivBack;
    EditText etContent;
    ResizeTextView tvSelectTag, tvAddTag;

    RelativeLayout rlCurrentTag;
    LinearLayout llRecommend, llDynamicTag;

    RelativeLayout rlAdd, rlPic;
    FrameLayout flContent;
    RecyclerView rvPic;

    RelativeLayout rlMovie;
    TextView tvMovieName, tvMovieAuthor, tvMovieDirector, tvMovieTime, tvMovieCountry;
    ImageView ivVideoCover, ivMovieDel;
    TextView tvVideoTag;

    View viewLine;
    LinearLayout llLocation;
    TextView tvLocation;
    ImageView ivDelLocation, ivDelDynamic;
    Space spaceLocation;

    ResizeTextView tvDynamicUploadPic; // 添加图片
    ResizeTextView tvDynamicUploadVideo; // 添加视频
    ResizeTextView tvDynamicUploadMovie; // 选择电影
    ResizeTextView tvDynamicUploadBook; // 选择书籍
    ResizeTextView tvDynamicUploadMusic; // 添加音乐

    RecyclerView rvRecommendDynamic, mCommonUseTopicRv;
    RecyclerView rvRecommend;

    ImageView ivMusicPlay, ivLinkDel, ivLinkThumb;
    TextView tvLinkTitle, tvLinkSubtitle, tvLinkHint;

    /**
     * Path of the clip set by setVideoPreview. The file is deleted when the video is removed or
     * when the screen is left with the path still set, so publishing clears it first to keep the
     * file for the upload.
     */
    private String videoPath;
    /**
     * Preview bitmap grabbed in setVideoPreview. It is recycled whenever it is replaced, removed
     * or copied out for publishing, and ivVideoPreview is cleared first each time so the view
     * never draws a recycled bitmap.
     */
    private Bitmap videoFrame;
    private DynamicUploadPresenter presenter;
    /**
     * Holds whichever transaction was begun last; each show or hide method begins and commits its
     * own, so nothing carries over between calls.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Read from the fromPath extra, 0 when absent, and only handed to the presenter constructor.
     */
    private int sourceType = 0;

    //movie相关变量. 或者视频相关变量
    private MovieSearchFragment movieSearchFragment;
    private MovieRecommendAdapter movieAdapter;
    private UploadPreviewFragment uploadPreviewFragment;

    //联想推荐的电影和话题
    private AssociateRecommendBean associateRecommend;

    //pic相关变量
    private UploadAdapter uploadAdapter;
    /**
     * Cleared and refilled in place rather than reassigned, so the adapter, the preview fragment
     * and the presenter can be given this same list object.
     */
    private ArrayList<MediaBean> mediaList;
    /**
     * Reset to zero by each uploadPictures run; publishing starts only when it reaches the size of
     * mediaList.
     */
    private AtomicInteger uploadCounter; // 已上传完成的图片计数
    /**
     * One FileUploader per picture of the current run, kept so onPushFailed can cancel every one;
     * cleared at the start of each run.
     */
    private ArrayList<FileUploader> uploadTasks;

    //话题相关变量
    private ChildTopicListBean selectedTopic;
    private TopicFragment topicFragment;
    private TopicRecommendAdapter topicRecommendAdapter;
    private TopicRecommendAdapter commonTopicAdapter;

    //当前选择的brief的类型
    private int publishMode;
    /**
     * Link for a link post; stays null while a link is still being parsed, which keeps the publish
     * button disabled.
     */
    private ParseLinkBean linkBean;
    /**
     * Movie or book for modes 5 and 6; showMovieInfo sets it and the delete button on its card
     * clears it.
     */
    private VideoBookBean selectedVideoBook;

    //链接和定位
    RelativeLayout layoutLink;
    /**
     * City shown in the location row, already passed through stripCitySuffix and never null once
     * setLocation has run, since null becomes an empty string.
     */
    private String locationName;

    //视频预览
    private Transferee transferee;
    FrameLayout flVideoPreview;
    CardView cardVideoPreview, cvCover;
    ImageView ivVideoPreview, ivDelVideo;

    //handler
    private Handler handler;
    /**
     * Not read from any file: setVideoPreview writes duration, width and height into it,
     * getVideoWidth and getVideoHeight read them back for the full-screen viewer, and the same
     * object goes to VideoUploadView on publish.
     */
    private final MediaFormat mediaFormat = new MediaFormat();

    //视频预览尺寸
    private final int largeSize = DensityUtils.dp(240.0F);
    private final int smallSize = DensityUtils.dp(180.0F);

    RelativeLayout rlContent, rlDynamicMain, rlRoot, rlSelectTag, rlTitle;
    TextView mCommonUseTopicTv, mRecommendTopicTv;

    /**
     * Inflates the layout and wires adapters and listeners.
     */
    @Override
    public void initView() {
        //全面显示
        setContentView(R.layout.activity_upload_dynamic);
        StatusBarUtils.setTranslucent(this);
        context = this;
        ButterKnife.bind(this);

        // Pairs with unregister2 in onRelease; while registered, onMessageEvent receives location
        // and edited-clip events.
        RxBusHelper.register2(this);
        setupPushButton();
        setupPicList();
        setupTopicRecommend();
        setupCommonTopics();
        setupMovieRecommend();
        setupLinkListeners();
        setupVideoListeners();
        setupContentListeners();

    }

    /**
     * Reads the height setVideoPreview stored in mediaFormat; its only caller is the preview card
     * click, and within this class that card is made visible only by setVideoPreview.
     */
    private int getVideoHeight() {
        return mediaFormat.getInteger("height");
    }

    /**
     * Same as getVideoHeight, for the stored width.
     */
    private int getVideoWidth() {
        return mediaFormat.getInteger("width");
    }

    /**
     * Shows the saved frequently used topics as a horizontal row, or hides the row and its label
     * when none are saved. The list is read once here, so topics recorded by a publish from this
     * screen appear the next time it opens.
     */
    private void setupCommonTopics() {

        ArrayList<ChildTopicListBean> commonTopics = PrefsManager.getInstance().getCommonUseTopics(); // 取出所有的常用话题

        if (commonTopics.isEmpty()) {
            mCommonUseTopicRv.setVisibility(View.GONE);
            mCommonUseTopicTv.setVisibility(View.GONE);
        } else {
            mCommonUseTopicRv.setVisibility(View.VISIBLE);
            mCommonUseTopicTv.setVisibility(View.VISIBLE);
            commonTopicAdapter = new TopicRecommendAdapter(this);
            commonTopicAdapter.setTopics(commonTopics);

            // A tap selects the topic and swaps the add-topic prompt for the current-topic chip;
            // unlike setTopic, the input hint is left unchanged.
            commonTopicAdapter.setOnTopicClickListener(new TopicRecommendAdapter.OnTopicClickListener() {
                @Override
                public void onTopicClick(ChildTopicListBean topic) {
                    selectedTopic = topic;
                    tvAddTag.setVisibility(View.GONE);
                    rlCurrentTag.setVisibility(View.VISIBLE);
                    tvSelectTag.setText(selectedTopic.getContent());
                }
            });
            mCommonUseTopicRv.setLayoutManager(new CustomLinearLayoutManager(DynamicUploadActivity.this, RecyclerView.HORIZONTAL, false));
            mCommonUseTopicRv.setAdapter(commonTopicAdapter);
        }

    }

    /**
     * Attaches the text watcher that caps the input, debounces topic lookups and re-evaluates the
     * publish button, then points the remaining clickable views at onClick.
     */
    private void setupContentListeners() {

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the text within 15 lines by removing one character: the one just before a
                // collapsed caret, or otherwise the last one. With the caret at offset 10 of a
                // 40-character text, the character at index 9 goes. setText runs this watcher
                // again, so the check repeats on the shortened text.
                if (etContent.getLineCount() > 15) {
                    String str = s.toString();
                    int selectionStart = etContent.getSelectionStart();
                    int selectionEnd = etContent.getSelectionEnd();
                    if (selectionStart == selectionEnd && selectionStart < str.length()
                            && selectionStart >= 1) {
                        // 删除多余的字
                        str = str.substring(0, selectionStart - 1) + str.substring(selectionStart);
                    } else {
                        // 默认删除最后一个字符
                        str = str.substring(0, s.length() - 1);
                    }
                    etContent.setText(str);
                    // After the rewrite the caret moves to the end, wherever it was before.
                    etContent.setSelection(etContent.getText().length());

                }

                // Debounce: any pending lookup is dropped and a new one is posted 1000 ms later,
                // so only a pause in typing reaches presenter.loadTopics. Typing three characters
                // within a second sends one lookup, for the full text.
                if (handler != null) {
                    handler.removeMessages(1);
                }
                // The text is trimmed, then each line break followed by whitespace collapses to
                // one line break: "a", two newlines, two spaces, "b" becomes "a", one newline,
                // "b". Text made only of spaces and newlines counts as empty.
                String content = etContent.getText().toString().trim().replaceAll("(\n|\r\n)\\s+", "\n");
                if (content.length() > 0) { // 输入框内容大于0
                    Message message = new Message();
                    message.what = 1;
                    message.obj = content;
                    if (handler != null) {
                        handler.sendMessageDelayed(message, 1000);
                    }
                } else {
                    // With no text, the suggestions are hidden and the remembered movie
                    // suggestions are cleared, so a later showMovieSearch receives an empty list.
                    llRecommend.setVisibility(View.GONE);
                    rvRecommendDynamic.setVisibility(View.GONE);
                    mRecommendTopicTv.setVisibility(View.GONE);
                    associateRecommend.mAssociateMovieData.clear();
                }
                // Runs on every edit because the publish button also requires non-blank text.
                updatePushButton();
            }
        });
        ivBack.setOnClickListener(this);
        tvAddTag.setOnClickListener(this);
        rlCurrentTag.setOnClickListener(this);
        ivDelDynamic.setOnClickListener(this);
        rlAdd.setOnClickListener(this);
        rlMovie.setOnClickListener(this);
        ivMovieDel.setOnClickListener(this);
        tvDynamicUploadPic.setOnClickListener(this);
        tvDynamicUploadVideo.setOnClickListener(this);
        tvDynamicUploadMovie.setOnClickListener(this);
        tvDynamicUploadBook.setOnClickListener(this);
        tvDynamicUploadMusic.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        ivDelLocation.setOnClickListener(this);

    }

    private void setupLinkListeners() {
        layoutLink.setOnClickListener(this);
        ivLinkDel.setOnClickListener(this);
        ivMusicPlay.setOnClickListener(this);
    }

    private void setupVideoListeners() {
        cardVideoPreview.setOnClickListener(this);
        ivDelVideo.setOnClickListener(this);
    }

    /**
     * Vertical list of suggested movies; choosing one goes straight to showMovieInfo, which also
     * switches the post to movie or book mode.
     */
    private void setupMovieRecommend() {
        movieAdapter = new MovieRecommendAdapter(context);
        movieAdapter.setOnRecommendMovieClickListener(new MovieRecommendAdapter.OnRecommendMovieClickListener() {
            @Override
            public void onRecommendMovieClick(VideoBookBean bean) {
                showMovieInfo(bean);
            }
        }); // 推荐电影点击回调
        rvRecommend.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvRecommend.setAdapter(movieAdapter);
    }

    /**
     * Horizontal row of topics suggested from the typed text. parseAssociateTopics fills it, and a
     * tap selects the topic in the same way as in setupCommonTopics.
     */
    private void setupTopicRecommend() {
        topicRecommendAdapter = new TopicRecommendAdapter(context);
        topicRecommendAdapter.setOnTopicClickListener(new TopicRecommendAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(ChildTopicListBean t) {
                selectedTopic = t;
                tvAddTag.setVisibility(View.GONE);
                rlCurrentTag.setVisibility(View.VISIBLE);
                tvSelectTag.setText(selectedTopic.getContent());
            }
        }); // 联想话题点击回调
        rvRecommendDynamic.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvRecommendDynamic.setAdapter(topicRecommendAdapter);
    }

    /**
     * The adapter reports removals or reorders through onDataChanged, which reruns updatePicLayout
     * and hands mediaList to the presenter again. A tap opens the full-screen preview at that
     * position.
     */
    private void setupPicList() {
        LogUtils.d(TAG, "initUploadPic");
        mediaList = new ArrayList<>();
        uploadAdapter = new UploadAdapter(context);
        uploadAdapter.setActionListener(new UploadAdapter.OnUploadActionListener() {
            @Override
            public void onDataChanged() {
                updatePicLayout();
                presenter.setMediaList(mediaList);
            }

            @Override
            public void onItemClick(int position) {
                openUploadPreview(position, mediaList);
            }
        });
        rvPic.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvPic.setAdapter(uploadAdapter);
        //item动画时长设为0
        if (rvPic.getItemAnimator() != null) {
            rvPic.getItemAnimator().setChangeDuration(0);
        }

        // ItemTouchHelper passes touch gestures on rvPic to SwipeDragCallback, which acts on
        // uploadAdapter.
        SwipeDragCallback dragCallback = new SwipeDragCallback(uploadAdapter, false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(rvPic);
    }

    /**
     * Builds the draft from launch extras, creates and attaches the presenter, and sets up the
     * debounce handler and the location. publishMode starts at -1, and refreshLinkOrMovie at the
     * end switches it to link or movie/book mode when the matching extra was passed.
     */
    @Override
    public void initData() {

        //处理从外部跳转过来的带tag数据
        Intent intent = getIntent();
        if (intent != null) {
            selectedTopic = (ChildTopicListBean) intent.getSerializableExtra("tag_topic");
            sourceType = intent.getIntExtra("fromPath", 0);

            // The tag_music extra carries an already parsed ParseLinkBean, so refreshLinkOrMovie
            // shows it as complete, with no parsing step and no tag on layoutLink.
            linkBean = intent.getParcelableExtra("tag_music");
            selectedVideoBook = intent.getParcelableExtra("tag_book_or_movie");

            // An absent extra gives null, which setLocation turns into an empty name, so the
            // automatic lookup below still runs.
            setLocation(intent.getStringExtra("tag_location"));
        }

        presenter = new DynamicUploadPresenter(context, sourceType);
        presenter.attachView(this);

        associateRecommend = new AssociateRecommendBean();

        publishMode = -1;
        refreshTagView();
        // A topic with a citation supplies the input hint; otherwise the default hint string is
        // used.
        if (null == selectedTopic || TextUtils.isEmpty(selectedTopic.getCitation())) {
            etContent.setHint(context.getString(R.string.activity_upload_edit_hint));
        } else {
            etContent.setHint(selectedTopic.getCitation());
        }
        // Receives the what=1 messages posted by the text watcher and passes their normalized text
        // to presenter.loadTopics. Returning false lets the plain Handler's own empty
        // handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (presenter != null)
                        presenter.loadTopics((String) msg.obj);
                }
                return false;
            }
        });

        if (etContent != null) {
            etContent.setFocusable(true);
            etContent.requestFocus();
            KeyboardUtils.showSoftInput(etContent);
        }

        // The device location is used only when no tag_location was given. A cached fix with error
        // code 0 applies at once; otherwise the row is reset and a new request updates it when a
        // successful fix arrives, while failed fixes leave the prompt showing.
        if (TextUtils.isEmpty(locationName)) {
            AMapLocation location = LocationHelper.getInstance().getLocation();
            if (location != null && location.getErrorCode() == 0) {
                setLocation(location.getCity());
            } else {
                setLocation((String) null);
                LocationHelper.getInstance().requestLocation(this, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        if (location != null && location.getErrorCode() == 0)
                            setLocation(location.getCity());
                    }
                });
            }
        }

        refreshLinkOrMovie();

    }

    /**
     * Stops what this screen started: the bus subscription, pending debounce messages, link music
     * started here, the video viewer and the media picker. Nulling the handler means later text
     * changes have nothing to post to.
     */
    @Override
    public void onRelease() {
        RxBusHelper.unregister2(DynamicUploadActivity.this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Music is stopped only when it is playing and the visible link card's play button is
        // selected, so playback started elsewhere continues.
        if (PlayerService.isMusicPlaying()
                && layoutLink.getVisibility() == View.VISIBLE
                && ivMusicPlay.isSelected()) {
            PlayerService.stopMusic();
        }

        TransfereeHelper.destroyTransferee(transferee);
        transferee = null;

        RxGalleryFinalManage.closeMediaGrid(); // 关闭图片选择页面
    }

    //设置发布按钮
    public void setupPushButton() {
        // Turns the title bar's right text into the publish button.
        ivBack.setImageResource(R.drawable.title_view_close_icon);
        tvRight.setText(getString(R.string.activity_upload_push));
        tvTitle.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE); // 设置点击事件

        // Dispatches on publishMode. Each branch shows a toast when its content is missing;
        // otherwise it disables the button so a second publish cannot start, passes the topic to
        // addCommonUseTopic and starts the publish.
        tvRight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                KeyboardUtils.hideSoftInput(DynamicUploadActivity.this);
                if (publishMode == -1) {
                    ToastUtils.showToast(getString(R.string.activity_dynamic_upload_error));
                } else if (publishMode == 1) { // 图片
                    // Pictures are uploaded first; the publish call itself comes from
                    // onAllPicsUploaded once every file has a key.
                    if (mediaList == null || mediaList.size() == 0) {
                        ToastUtils.showToast(getString(R.string.activity_dynamic_upload_error));
                    } else {
                        tvRight.setEnabled(false);
                        uploadPictures();
                        PrefsManager.getInstance().addCommonUseTopic(selectedTopic);
                    }
                } else if (publishMode == 5
                        || publishMode == 6) { // 电影或书籍
                    if (selectedVideoBook == null) {
                        ToastUtils.showToast(getString(R.string.activity_dynamic_upload_error));
                    } else {
                        tvRight.setEnabled(false);
                        // The type comes from the bean rather than from publishMode, the fourth
                        // argument is an empty string, and the item id is passed as text.
                        presenter.publish(selectedVideoBook.getType(),
                                etContent.getText().toString().trim(),
                                selectedTopic == null ? null : selectedTopic.getTopicId(),
                                "",
                                String.valueOf(selectedVideoBook.getId()),
                                locationName);
                        PrefsManager.getInstance().addCommonUseTopic(selectedTopic);
                    }
                } else if (publishMode == 7) { // 链接
                    if (linkBean == null) {
                        ToastUtils.showToast(getString(R.string.activity_dynamic_upload_error));
                    } else {
                        tvRight.setEnabled(false);
                        presenter.publish(7,
                                etContent.getText().toString().trim(),
                                selectedTopic == null ? null : selectedTopic.getTopicId(), // topic_id
                                locationName,
                                linkBean);
                        PrefsManager.getInstance().addCommonUseTopic(selectedTopic);
                    }
                } else if (publishMode == 2) { // 视频
                    if (videoPath == null) {
                        ToastUtils.showToast(getString(R.string.activity_dynamic_upload_error));
                    } else {
                        tvRight.setEnabled(false);
                        // Video posts do not go through the presenter here. A floating
                        // VideoUploadView gets the path, the clip format, a copy of the preview
                        // frame and the post fields, and is registered in FloatViewManager under
                        // its key. pickVideo refuses a new clip while a view with the
                        // VideoUploadView prefix is registered.
                        final VideoUploadView upload = new VideoUploadView(getApplicationContext());
                        Bitmap pic = null;
                        if (videoFrame != null) { // setVideoPreview()中读取的视频缩略图
                            ivVideoPreview.setImageBitmap(null);
                            // The frame is copied before it is recycled, so the upload view owns a
                            // bitmap of its own; the preview image is cleared first so it never
                            // draws the recycled one.
                            pic = videoFrame.copy(Bitmap.Config.ARGB_8888, false);
                            videoFrame.recycle();
                            videoFrame = null;
                        }
                        upload.bindVideo(videoPath,
                                mediaFormat,
                                pic,
                                etContent.getText().toString().trim(),
                                selectedTopic == null ? null : selectedTopic.getTopicId(),
                                locationName);
                        FloatViewManager.getInstance().putView(upload.getVideoKey(), upload);
                        PrefsManager.getInstance().addCommonUseTopic(selectedTopic);
                        // Clearing the path before handleBack stops handleBack from deleting the
                        // clip the upload view still needs.
                        videoPath = null;
                        handleBack();
                    }
                }
            }
        });
        updatePushButton();
    }

    /**
     * Each starter puts its extra under the key initData reads. FLAG_ACTIVITY_NEW_TASK lets
     * callers pass a Context that is not an Activity, and the opening animation is applied through
     * that context.
     */
    public static void startWithTopic(Context context, ChildTopicListBean childTopicListBean) {
        Intent intent = new Intent(context, DynamicUploadActivity.class);
        intent.putExtra("tag_topic", childTopicListBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.setActivityAnimation(context, true);
    }

    /**
     * Same as startWithTopic, plus the fromPath value that initData stores in sourceType for the
     * presenter.
     */
    public static void startWithTopicFrom(Context context, ChildTopicListBean childTopicListBean, int sourceType) {
        Intent intent = new Intent(context, DynamicUploadActivity.class);
        intent.putExtra("tag_topic", childTopicListBean);
        intent.putExtra("fromPath", sourceType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.setActivityAnimation(context, true);
    }

    /**
     * Selects a movie or book and shows it in the attachment card; a null bean only hides the
     * keyboard. Each detail row appears only when its value is non-empty, and one SpannableBuilder
     * is reused and cleared between rows. The tag label follows type 3, 4, 5 or 6 and is left
     * unchanged for any other type. Type 6 selects book mode 6 and every other type selects movie
     * mode 5, so type 4 gives mode 5.
     */
    public void showMovieInfo(VideoBookBean movie) {
        KeyboardUtils.hideSoftInput(this);
        if (movie == null) {
            return;
        }
        selectedVideoBook = movie;
        llRecommend.setVisibility(View.GONE);
        rlMovie.setVisibility(View.VISIBLE);

        GlideUtils.loadNoAnimate(context, movie.getPic(), ivVideoCover);
        tvMovieName.setText(movie.getName());
        SpannableBuilder span = new SpannableBuilder();
        //设置作者
        if (!TextUtils.isEmpty(movie.getAuthor())) {
            // The label keeps the default style and the value follows in app_text_dark4 at normal
            // weight; the rows below repeat this shape.
            span.appendText(context.getString(R.string.activity_upload_movie_author));
            span.appendSpans(movie.getAuthor(),
                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark4)),
                    new StyleSpan(Typeface.NORMAL));
            tvMovieAuthor.setText(span);
            tvMovieAuthor.setVisibility(View.VISIBLE);
        } else {
            tvMovieAuthor.setVisibility(View.GONE);
        }

        //设置导演
        if (!TextUtils.isEmpty(movie.getDirector())) {
            span.clear();
            span.appendText(context.getString(R.string.activity_upload_movie_director));
            span.appendSpans(movie.getDirector(),
                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark4)),
                    new StyleSpan(Typeface.NORMAL));
            tvMovieDirector.setText(span);
            tvMovieDirector.setVisibility(View.VISIBLE);
        } else {
            tvMovieDirector.setVisibility(View.GONE);
        }

        //设置时间
        if (!TextUtils.isEmpty(movie.getPubdates())) {
            span.clear();
            span.appendText(context.getString(R.string.activity_upload_movie_time));
            span.appendSpans(movie.getPubdates(),
                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark4)),
                    new StyleSpan(Typeface.NORMAL));
            tvMovieTime.setText(span);
            tvMovieTime.setVisibility(View.VISIBLE);
        } else {
            tvMovieTime.setVisibility(View.GONE);
        }

        //设置国家
        if (!TextUtils.isEmpty(movie.getCountries())) {
            span.clear();
            span.appendText(context.getString(R.string.activity_upload_movie_country));
            span.appendSpans(movie.getCountries(),
                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_text_dark4)),
                    new StyleSpan(Typeface.NORMAL));
            tvMovieCountry.setText(span);
            tvMovieCountry.setVisibility(View.VISIBLE);
        } else {
            tvMovieCountry.setVisibility(View.GONE);
        }

        if (movie.getType() == 3) {
            tvVideoTag.setText(getString(R.string.activity_upload_search_movie_title));
        } else if (movie.getType() == 4) {
            tvVideoTag.setText(getString(R.string.activity_upload_search_tv_title));
        } else if (movie.getType() == 5) {
            tvVideoTag.setText(getString(R.string.activity_upload_search_variety_title));
        } else if (movie.getType() == 6) {
            tvVideoTag.setText(getString(R.string.activity_upload_search_book_title));
        }

        if (movie.getType() == 6) {
            setPublishMode(6);
        } else {
            setPublishMode(5);
        }
    }

    /**
     * The bean is shown at once by refreshLinkOrMovie, unless a link extra is also present.
     */
    public static void startWithVideoBook(Context context, VideoBookBean videoBookBean) {
        Intent intent = new Intent(context, DynamicUploadActivity.class);
        intent.putExtra("tag_book_or_movie", videoBookBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.setActivityAnimation(context, true);
    }

    /**
     * The link is treated as already parsed; see refreshLinkOrMovie.
     */
    public static void startWithLink(Context context, ParseLinkBean linkBean) {
        Intent intent = new Intent(context, DynamicUploadActivity.class);
        intent.putExtra("tag_music", linkBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.setActivityAnimation(context, true);
    }

    /**
     * A name passed here skips the automatic location lookup in initData.
     */
    public static void startWithLocation(Context context, String locationName) {
        Intent intent = new Intent(context, DynamicUploadActivity.class);
        intent.putExtra("tag_location", locationName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.setActivityAnimation(context, true);
    }

    /**
     * Selects the given topic, uses its citation as the input hint and removes topicFragment.
     */
    public void setTopic(ChildTopicListBean bean) {
        selectedTopic = bean;
        etContent.setHint(bean.getCitation());
        refreshTagView();
        hideTopicFragment();
    }

    /**
     * Central click dispatch. The keyboard is hidden first for every click, including clicks that
     * change nothing.
     */
    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(DynamicUploadActivity.this);
        switch (v.getId()) {
            case R.id.iv_back:
                handleBack();
                break;
            case R.id.rl_current_tag:
            case R.id.tv_add_tag:
                showTopicFragment();
                break;
            case R.id.iv_del_dynamic:
                clearTag();
                break;
            case R.id.rl_movie:
                // Tapping the selected card reopens the search for the same kind: 6 for books, -1
                // otherwise.
                if (publishMode == 6) {
                    showMovieSearch(6);
                } else {
                    showMovieSearch(-1);
                }
                break;
            case R.id.rl_add:
            case R.id.tv_dynamic_upload_pic:
                pickImages();
                break;
            case R.id.card_video_preview: {
                // The viewer is created on first use and reused; onRelease destroys it. The bean
                // carries the local path and the size stored by setVideoPreview, so the viewer
                // plays the chosen file.
                if (transferee == null) {
                    transferee = TransfereeHelper.createTransferee(this);
                }
                final TimelineVideoBean bean = new TimelineVideoBean();
                bean.setVideoWidth(getVideoWidth());
                bean.setVideoHeight(getVideoHeight());
                bean.setVideoUrl(videoPath);
                TransfereeHelper.showVideoDetail(transferee, this, bean, ivVideoPreview, cardVideoPreview);
                break;
            }
            case R.id.tv_dynamic_upload_video:
                pickVideo();
                break;
            case R.id.iv_del_video: {
                // Removing the video frees the frame, deletes the clip file and returns to no
                // mode, which enables all five attachment buttons again.
                if (videoFrame != null) {
                    ivVideoPreview.setImageBitmap(null);
                    videoFrame.recycle();
                    videoFrame = null;
                }
                if (videoPath != null) {
                    final File file = new File(videoPath);
                    file.delete();
                }
                videoPath = null;

                cardVideoPreview.setVisibility(View.GONE);
                setPublishMode(-1);
                break;
            }
            // Removing the movie or book only clears the selection; the search suggestions are
            // kept.
            case R.id.iv_movie_del: {
                rlMovie.setVisibility(View.GONE);
                selectedVideoBook = null;
                setPublishMode(-1);

                if (associateRecommend != null
                        && associateRecommend.mAssociateMovieData != null
                        && associateRecommend.mAssociateMovieData.size() > 0) {
                }
                break;
            }
            case R.id.iv_del_location: {
                setLocation((String) null);
                break;
            }
            case R.id.tv_dynamic_upload_movie: {
                showMovieSearch(-1);
                break;
            }
            case R.id.tv_location: {
                context.startActivity(new Intent(context, CityActivity.class));
                break;
            }
            // Toggles link music. The completion callback resets the button through post, which
            // runs the reset on the view's UI thread whichever thread calls back.
            case R.id.iv_music_play: {
                if (linkBean == null) {
                    return;
                }

                if (ivMusicPlay.isSelected()) {
                    ivMusicPlay.setSelected(false);
                    PlayerService.stopMusic();
                } else {
                    ivMusicPlay.setSelected(true);
                    PlayerService.startPlayMusicStatic(linkBean.source, linkBean.songId,
                            () -> ivMusicPlay.post(() -> ivMusicPlay.setSelected(false)));
                }
                break;
            }
            // When a link card is already showing: if its tag is null (loaded from an extra, or
            // after a failed parse), it is first cleared through the delete button; if it is
            // tagged but has no linkBean, parsing is still running and the dialog is refused; if
            // it is tagged and parsed, it stays and the dialog opens over it.
            case R.id.tv_dynamic_upload_music:
            case R.id.layout_link:
                boolean ready = true;
                if (layoutLink.getVisibility() == View.VISIBLE) {//已经添加
                    if (layoutLink.getTag() == null) {//没在解析
                        ivLinkDel.performClick();
                    } else if (linkBean == null) {//已显示地址, 但没解析完成
                        ready = false;
                        ToastUtils.showToast(R.string.music_link_parsing_try_later);
                    }
                }

                if (ready) {
                    showLinkDialog();
                }
                break;
            // Deleting the link clears the tag, the bean and the mode; music is stopped only when
            // the play button was showing and selected.
            case R.id.iv_link_del: {
                layoutLink.setTag(null);
                layoutLink.setVisibility(View.GONE);
                setPublishMode(-1);
                linkBean = null;

                if (ivMusicPlay.getVisibility() == View.VISIBLE
                        && ivMusicPlay.isSelected()) {
                    PlayerService.stopMusic();
                }
                ivMusicPlay.setSelected(false);
                break;
            }
            case R.id.tv_dynamic_upload_book: {
                showMovieSearch(6);
                break;
            }
        }
    }

    /**
     * On confirm, the card switches to a parsing state keyed by the entered link: linkBean is
     * reset, play is disabled, mode 7 is set (publishing stays disabled until a bean arrives) and
     * presenter.parseLink starts. onLinkParsed and onLinkParseFailed compare their link with this
     * tag, so results for an older link are not displayed.
     */
    private void showLinkDialog() {
        etContent.clearFocus();
        final EditLinkDialog dialog = new EditLinkDialog(this);
        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    linkBean = null;
                    ivMusicPlay.setEnabled(false);
                    ivMusicPlay.setSelected(false);

                    final String link = dialog.getLink();
                    setPublishMode(7);
                    layoutLink.setTag(link);
                    layoutLink.setVisibility(View.VISIBLE);
                    ivLinkThumb.setImageResource(R.drawable.ic_link_default);
                    ivMusicPlay.setVisibility(View.VISIBLE);
                    tvLinkHint.setVisibility(View.VISIBLE);
                    tvLinkHint.setText(R.string.music_link_parsing);
                    tvLinkTitle.setVisibility(View.GONE);
                    tvLinkSubtitle.setVisibility(View.GONE);
                    presenter.parseLink(link);
                }
            }
        });
        dialog.show();
    }

    /**
     * Back is always consumed and routed to handleBack, so this screen itself decides what back
     * closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes the top layer first: the topic picker, then the movie search; while the picture
     * preview is added, nothing happens. Only when none of these is open does the screen finish,
     * deleting any clip still held in videoPath.
     */
    public void handleBack() {
        KeyboardUtils.hideSoftInput(this);
        //如果topic fragment显示, 优先处理
        if (topicFragment != null && topicFragment.isAdded()) {
            hideTopicFragment();
        } else if (uploadPreviewFragment != null && uploadPreviewFragment.isAdded()) {
            // 预览页显示时不处理
        } else if (movieSearchFragment != null && movieSearchFragment.isAdded()) { // 移出Fragment
            hideMovieSearch();
        } else {
            if (videoPath != null) {
                final File file = new File(videoPath);
                file.delete();
            }
            videoPath = null;
            finish();
            DensityUtils.setActivityAnimation(this, false);
        }
    }

    /**
     * Does nothing when the search fragment is absent or not added, so setMovie can call it
     * unconditionally.
     */
    public void hideMovieSearch() {
        if (null != movieSearchFragment && movieSearchFragment.isAdded()) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            DensityUtils.setFragmentAnimation(fragmentTransaction, false);
            fragmentTransaction.remove(movieSearchFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Events are ignored once the activity is finishing. Event 51 carries a city name for
     * setLocation; event 52 needs at least three args, and its casts expect Long, Integer,
     * Integer.
     */
    @Subscribe
    public void onMessageEvent(EventMessage event) {
        if (isFinishing()) {
            return;
        }
        if (event.what == 51) {
            setLocation((String) event.payload);
        } else if (event.what == 52 && event.args != null && event.args.length >= 3) {
            // Event 52 is the clip VideoEditFragment exported: path, duration (us), width, height.
            setVideoPreview((String) event.payload, (Long) event.args[0], (Integer) event.args[1], (Integer) event.args[2]);
        }
    }

    /**
     * Opens the multi-picker with the current list and the count 4, the same count at which
     * updatePicLayout hides the add tile. A non-empty result replaces mediaList's contents in
     * place; an empty or null result keeps the old selection.
     */
    private void pickImages() {
        RxGalleryFinalManage.openImageSelectMulti(DynamicUploadActivity.this,
                mediaList,
                4,
                new RxBusResultDisposable<ImageMultipleResultEvent>() { // 打开图片选择页面
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        if (imageMultipleResultEvent.getResult() != null && imageMultipleResultEvent.getResult().size() > 0) {
                            // 保存选择图片的结果
                            List<MediaBean> mediaBeanList = imageMultipleResultEvent.getResult();
                            mediaList.clear();
                            mediaList.addAll(mediaBeanList);

                            updatePicLayout();
                            refreshPicAdapter(); // 回显确定选中的图片
                            presenter.setMediaList(mediaBeanList); // 把选中的图片交给presenter
                        }
                    }
                });
    }

    /**
     * Removes the picture preview and re-syncs the layout and the adapter with mediaList, which
     * the preview was given when it opened.
     */
    public void closePreview() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        DensityUtils.setPreviewAnimation(fragmentTransaction, false);
        fragmentTransaction.remove(uploadPreviewFragment);
        fragmentTransaction.commit();
        updatePicLayout();
        refreshPicAdapter();
    }

    /**
     * Applies launch extras; a link wins over a movie or book when both were passed. The link card
     * is shown as fully parsed with no tag, and play is offered only for type 1 links that are not
     * VIP. A movie or book goes through setMovie, which shows a copy of it.
     */
    private void refreshLinkOrMovie() {

        if (null != linkBean) {
            setPublishMode(7);
            layoutLink.setVisibility(View.VISIBLE);
            tvLinkHint.setVisibility(View.GONE);
            tvLinkTitle.setVisibility(View.VISIBLE);
            tvLinkSubtitle.setVisibility(View.VISIBLE);
            GlideUtils.loadUrlRounded(DynamicUploadActivity.this, linkBean.image, R.drawable.ic_music_default, ivLinkThumb, 8);
            tvLinkTitle.setText(linkBean.title);
            tvLinkSubtitle.setText(linkBean.content);
            if (linkBean.type == 1 && !linkBean.isVip) {
                ivMusicPlay.setVisibility(View.VISIBLE);
                ivMusicPlay.setSelected(false);
                ivMusicPlay.setEnabled(true);
            } else {
                ivMusicPlay.setVisibility(View.GONE);
            }
        } else if (null != selectedVideoBook) {
            if (selectedVideoBook.getType() == 6) {
                setPublishMode(6);
            } else {
                setPublishMode(5);
            }
            setMovie(selectedVideoBook);
        }
    }

    public void clearTag() {
        selectedTopic = null;
        refreshTagView();
    }

    /**
     * Removes topicFragment with the closing animation; unlike hideMovieSearch, it does not check
     * whether the fragment is added.
     */
    public void hideTopicFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        DensityUtils.setFragmentAnimation(fragmentTransaction, false);
        fragmentTransaction.remove(topicFragment);
        fragmentTransaction.commit();
    }

    /**
     * Each call creates a new TopicFragment, replaces fl_content's contents with it on the back
     * stack, then shows the upload guide over rlRoot.
     */
    public void showTopicFragment() {
        etContent.clearFocus();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        DensityUtils.setFragmentAnimation(fragmentTransaction, true);
        topicFragment = TopicFragment.newInstance();
        fragmentTransaction.replace(R.id.fl_content, topicFragment, "TopicFragment");
        fragmentTransaction.addToBackStack("TopicFragment");
        fragmentTransaction.commit();

        GuideManager.showUploadGuide(rlRoot);
    }

    /**
     * Starts one upload per picture. Both arrays are sized to the list and each upload fills its
     * own index, so the keys stay in picture order however the uploads finish.
     */
    public void uploadPictures() {
        uploadCounter = new AtomicInteger(0);
        String[] picArr = new String[mediaList.size()];
        String[] originArr = new String[mediaList.size()];
        if (uploadTasks == null) {
            uploadTasks = new ArrayList<>();
        } else {
            uploadTasks.clear();
        }
        for (int i = 0; i < mediaList.size(); i++) {
            uploadOnePicture(mediaList.get(i).getOriginalPath(), picArr, originArr, i);
            // With three pictures where the second file is missing, uploadTasks still holds one
            // uploader after i = 1, and 1 <= 1, so onPushFailed cancels the first upload and the
            // loop stops.
            if (uploadTasks.size() <= i) {
                onPushFailed(null);
                break;
            }
        }
    }

    /**
     * Refuses while finishing or while a floating video upload is still registered; a picked file
     * goes to checkVideoAndEdit.
     */
    public void pickVideo() {
        if (isFinishing()) {
            return;
        }
        if (FloatViewManager.getInstance().hasViewWithPrefix("VideoUploadView")) {
            ToastUtils.showToast(R.string.video_upload_only_one);
            return;
        }
        RxGalleryFinalManage.openVideoSelectSingle(DynamicUploadActivity.this, new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                if (imageRadioResultEvent.getResult() != null) {
                    ImageCropBean imageCropBean = imageRadioResultEvent.getResult();
                    checkVideoAndEdit(imageCropBean);
                }
            }
        });
    }

    /**
     * Enables publishing only when the active mode has its content and the normalized text is
     * non-empty; mode -1, or any mode not listed, keeps the button disabled. Video needs a
     * non-empty path whose file still exists. Two pictures with only spaces typed stay disabled,
     * and typing one letter enables the button.
     */
    public void updatePushButton() {
        boolean enabled = false;
        if (publishMode == 7) { // 链接
            enabled = linkBean != null;
        } else if (publishMode == 1) { // 图片
            enabled = mediaList != null && mediaList.size() > 0;
        } else if (publishMode == 5
                || publishMode == 6) { // 电影或书籍
            enabled = selectedVideoBook != null;
        } else if (publishMode == 2) { // 视频
            enabled = !TextUtils.isEmpty(videoPath)
                    && new File(videoPath).exists();
        }
        if (enabled) {
            String content = etContent.getText().toString().trim().replaceAll("(\n|\r\n)\\s+", "\n");
            enabled = content.length() > 0;
        }
        tvRight.setEnabled(enabled);
    }

    public void refreshPicAdapter() {
        if (null != uploadAdapter) {
            uploadAdapter.setMedias(mediaList);
        }
    }

    /**
     * Keeps the picture area and the mode in step with the list size: 0 shows only the add tile
     * and clears the mode; 1 to 3 show the strip and the add tile; 4 or more hide the add tile.
     * Any picture sets mode 1 and hides the movie suggestions.
     */
    public void updatePicLayout() {
        if (mediaList.size() <= 0) {
            rlAdd.setVisibility(View.VISIBLE);
            rlPic.setVisibility(View.GONE);
            setPublishMode(-1);
            if (associateRecommend != null
                    && associateRecommend.mAssociateMovieData != null
                    && associateRecommend.mAssociateMovieData.size() > 0) {
            }
        } else {
            if (mediaList.size() >= 4) {
                rlAdd.setVisibility(View.GONE);
                rlPic.setVisibility(View.VISIBLE);
                setPublishMode(1);
                llRecommend.setVisibility(View.GONE);
            } else {
                rlAdd.setVisibility(View.VISIBLE);
                rlPic.setVisibility(View.VISIBLE);
                setPublishMode(1);
                llRecommend.setVisibility(View.GONE);
            }
        }
    }
    /**
     * One dialog created on first use and shared by every push; setCancelable is applied only at
     * creation, so cancelable values from later calls are ignored.
     */
    private ProgressDialog progressDialog;

    public void showPushing(boolean show) {
        if (isFinishing()
                || context == null) {
            return;
        }
        showPushingDialog(show, context.getString(R.string.activity_main_content_pushing), false);
    }

    /**
     * Showing again only updates the message, so the onStart of every picture upload can call it
     * without stacking dialogs. Does nothing once the activity is finishing.
     */
    public void showPushingDialog(boolean show, String msg, boolean cancelable) {

        if (isFinishing()
                || context == null) {
            return;
        }
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCancelable(cancelable);
            }
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog != null
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The preview replaces everything in rl_root and goes on the back stack. handleBack ignores
     * back while it is added; closePreview removes it.
     */
    public void openUploadPreview(int position, ArrayList<MediaBean> mediaList) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        uploadPreviewFragment = UploadPreviewFragment.newInstance(position, mediaList);
        fragmentTransaction.replace(R.id.rl_root, uploadPreviewFragment, "UploadPreviewFragment");
        fragmentTransaction.addToBackStack("UploadPreviewFragment");
        fragmentTransaction.commit();
    }

    /**
     * Checks a picked video before editing. error is set true once the extractor and codec list
     * are ready and is cleared only by a video track that passes, so a file with no video track is
     * rejected. An audio track with no decoder, a video side under 360 px, or a length outside 1
     * to 300 whole seconds rejects the file with that message; other exceptions get the generic
     * format message.
     */
    public void checkVideoAndEdit(MediaBean bean) {

        if (null != bean && !isFinishing()) {
            String path = bean.getOriginalPath();
            MediaExtractor mediaExtractor = null;
            MediaCodecList mediaCodecList = null;
            boolean error = false;
            try {
                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(path);
                mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                error = true;
                for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    String name = mediaCodecList.findDecoderForFormat(format);
                    if (mime.startsWith("audio/") && TextUtils.isEmpty(name)) {
                        throw new IllegalArgumentException(getString(R.string.video_audio_format_not_support));
                    }

                    if (mime.startsWith("video/")) {
                        final int width = format.getInteger(MediaFormat.KEY_WIDTH);
                        final int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                        if (width < 360 || height < 360) {
                            throw new IllegalArgumentException(getString(R.string.video_audio_low_not_support));
                        }
                        // Integer division truncates: 0.9 s gives 0 and fails, while 300.9 s gives
                        // 300 and passes.
                        final long durationSeconds = format.getLong(MediaFormat.KEY_DURATION) / 1000000;
                        if (durationSeconds < 1 || durationSeconds > 300) {
                            throw new IllegalArgumentException(getString(R.string.video_audio_time_too_long));
                        }
                        error = false;
                    }
                }
                if (error) {
                    throw new IllegalArgumentException(getString(R.string.video_audio_format_not_support));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "error", e);
                if (e instanceof IllegalArgumentException) {
                    ToastUtils.showToast(e.getMessage());
                } else {
                    ToastUtils.showToast(R.string.video_audio_format_not_support);
                }
                return;
            }
            // Only a file that passed every check reaches the editor.
            VideoEditActivity.start(this, bean);
        }
    }

    /**
     * isBook is passed as given (6 from book entry points, -1 otherwise) along with the current
     * movie suggestions. The fragment is added on top of fl_content rather than replacing its
     * contents, and goes on the back stack.
     */
    public void showMovieSearch(int isBook) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        movieSearchFragment = MovieSearchFragment.newInstance(isBook, associateRecommend.mAssociateMovieData);
        DensityUtils.setFragmentAnimation(fragmentTransaction, true); // 设置show动画
        fragmentTransaction.add(R.id.fl_content, movieSearchFragment, "MovieSearchFragment");
        fragmentTransaction.addToBackStack("MovieSearchFragment");
        fragmentTransaction.commit();
    }

    /**
     * Closes the search if it is open and shows a copy of the chosen bean, which also sets mode 5
     * or 6.
     */
    public void setMovie(VideoBookBean bean) {
        hideMovieSearch();
        showMovieInfo(copyVideoBook(bean));
    }

    /**
     * Copies ten fields into a new bean, so the selection is a separate object from the caller's
     * bean; any field not listed here keeps its default.
     */
    private VideoBookBean copyVideoBook(VideoBookBean bean) {
        if (bean == null) {
            return null;
        }
        final VideoBookBean copyBean = new VideoBookBean();
        copyBean.setAuthor(bean.getAuthor());
        copyBean.setCountries(bean.getCountries());
        copyBean.setDirector(bean.getDirector());
        copyBean.setId(bean.getId());
        copyBean.setPic(bean.getPic());
        copyBean.setPubdates(bean.getPubdates());
        copyBean.setLanguages(bean.getLanguages());
        copyBean.setWriter(bean.getWriter());
        copyBean.setType(bean.getType());
        copyBean.setName(bean.getName());

        return copyBean;
    }

    /**
     * Replaces the suggested topics with the entries that parse, and shows the row only when at
     * least one did. A null or empty array hides the row without clearing the stored topics.
     */
    public void parseAssociateTopics(JSONArray results) {
        if (results != null && results.length() > 0) {
            associateRecommend.mAssociateTopicData.clear();
            try {
                for (int i = 0; i < results.length(); i++) {
                    ChildTopicListBean bean = JsonUtils.fromJson(results.get(i).toString(), ChildTopicListBean.class);
                    if (associateRecommend != null
                            && bean != null) {
                        associateRecommend.mAssociateTopicData.add(bean);
                    }
                }
                if (associateRecommend.mAssociateTopicData.size() > 0) {
                    topicRecommendAdapter.setTopics(associateRecommend.mAssociateTopicData);
                    mRecommendTopicTv.setVisibility(View.VISIBLE);
                    rvRecommendDynamic.setVisibility(View.VISIBLE);
                } else {
                    mRecommendTopicTv.setVisibility(View.GONE);
                    rvRecommendDynamic.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        } else {
            mRecommendTopicTv.setVisibility(View.GONE);
            rvRecommendDynamic.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the movie suggestions that showMovieSearch hands on. A null or empty array leaves
     * the previous ones, which the text watcher clears when the text becomes empty. Nothing is
     * displayed here.
     */
    public void parseAssociateMovies(JSONArray results) {
        if (results != null && results.length() > 0) {
            associateRecommend.mAssociateMovieData.clear();
            try {
                for (int i = 0; i < results.length(); i++) {
                    VideoBookBean bean = JsonUtils.fromJson(results.get(i).toString(), VideoBookBean.class);
                    if (associateRecommend != null
                            && bean != null) {
                        associateRecommend.mAssociateMovieData.add(bean);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uploads one picture into slot i of picArr and originArr; an early return here (missing file,
     * no uid, no network) registers no uploader, and uploadPictures then ends the publish as failed.
     */
    private void uploadOnePicture(final String mPath, final String[] picArr, final String[] originArr, final int i) {
        final File f = new File(mPath);
        if (!f.exists()) {
            ToastUtils.showToast(R.string.update_userinfo_failed);
            return;
        }

        final long mUid = PrefsManager.getInstance().getUid2();
        if (-1 == mUid) {
            return;
        }

        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(context.getString(R.string.s_no_available_network));
            return;
        }

        //mUid为用户id
        final FileUploader uploader = new FileUploader();
        uploadTasks.add(uploader); // 保存FileUploader, 失败时用于取消
        // Each callback returns at once if the activity is finishing, so late results do not touch
        // the screen.
        uploader.upload("2", mUid, f, new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                onPushFailed(message);
            }

            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                // Called for each picture, but showPushingDialog reuses its single dialog.
                showPushing(true);
            }

            @Override
            public void onSuccess(final String pic, final JSONObject data) {
                if (isFinishing()) {
                    return;
                }

                if (null != pic) {
                    LogUtils.d(TAG, "i = " + i + ", key = " + pic + "path = " + mPath);
                    // Storing at index i keeps the picture order; a null key is treated as a
                    // failure.
                    picArr[i] = pic;
                    originArr[i] = mPath;
                    onAllPicsUploaded(picArr, originArr);
                } else {
                    onPushFailed(AppContext.getInstance().getContext().getString(R.string.str_upload_file_fail));
                }
            }
        });
    }

    /**
     * Runs after each successful upload, not only the last: it counts one and publishes only when
     * the count reaches the list size. The keys are joined with commas and the trailing comma is
     * dropped, so "k1,k2," becomes "k1,k2". originArr follows with the local paths in the same
     * order, and the topic id is null when no topic is selected.
     */
    private void onAllPicsUploaded(String[] picArr, String[] originArr) {
        uploadCounter.getAndIncrement();
        if (uploadCounter.get() >= mediaList.size()) {
            StringBuilder sb = new StringBuilder();
            for (String s : picArr) {
                LogUtils.d(TAG, "pic = " + s);
                sb.append(s).append(",");
                LogUtils.d(TAG, "sb = " + sb.toString());
            }

            if (null != presenter && sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                if (selectedTopic == null) {
                    presenter.publish(1, etContent.getText().toString().trim(),
                            null,
                            sb.toString(),
                            originArr,
                            "",
                            locationName);
                } else {
                    presenter.publish(1, etContent.getText().toString().trim(),
                            selectedTopic.getTopicId(),
                            sb.toString(),
                            originArr,
                            "",
                            locationName);
                }
            }
        }
    }

    /**
     * Hides the dialog, posts event 36 carrying the new TimelineBean on the bus, then leaves
     * through handleBack.
     */
    public void onPushSuccess(TimelineBean result) {
        showPushing(false);
        ToastUtils.showToast(context.getString(R.string.activity_main_content_push_success));
        RxBusHelper.post2(new EventMessage(36, result));
        handleBack();
    }

    /**
     * Applies a parse result only if the card is visible and still tagged with the same link;
     * otherwise the result is dropped. Play is offered for type 1 links that are not VIP. The
     * publish button is re-evaluated either way.
     */
    public void onLinkParsed(String link, int type, ParseLinkBean bean) {
        if (layoutLink.getVisibility() == View.VISIBLE
                && layoutLink.getTag() != null
                && layoutLink.getTag().equals(link)) {
            linkBean = bean;
            tvLinkHint.setVisibility(View.GONE);
            tvLinkTitle.setVisibility(View.VISIBLE);
            tvLinkSubtitle.setVisibility(View.VISIBLE);
            GlideUtils.loadUrlRounded(this, bean.image, R.drawable.ic_music_default, ivLinkThumb, 8);
            tvLinkTitle.setText(bean.title);
            tvLinkSubtitle.setText(bean.content);
            if (type == 1 && !bean.isVip) {
                ivMusicPlay.setVisibility(View.VISIBLE);
                ivMusicPlay.setSelected(false);
                ivMusicPlay.setEnabled(true);
            } else {
                ivMusicPlay.setVisibility(View.GONE);
            }
        }
        updatePushButton();
    }

    /**
     * linkBean is cleared for any failure, but the card switches to the failed state only if it
     * still shows this link. With the tag cleared, the next tap on the card clears it and reopens
     * the link dialog.
     */
    public void onLinkParseFailed(String link, int errorCode) {
        linkBean = null;
        if (layoutLink.getVisibility() == View.VISIBLE
                && layoutLink.getTag() != null
                && layoutLink.getTag().equals(link)) {
            layoutLink.setTag(null);
            tvLinkHint.setText(R.string.music_link_parse_fail);
            tvLinkHint.setVisibility(View.VISIBLE);
            tvLinkTitle.setVisibility(View.GONE);
            tvLinkSubtitle.setVisibility(View.GONE);
            ivMusicPlay.setVisibility(View.GONE);
            ivMusicPlay.setSelected(false);
        }
    }

    /**
     * Re-evaluates the button, which enables it again when the draft is still complete, then
     * cancels every uploader of the current picture run, hides the dialog and shows the message,
     * or a default one when it is null or empty.
     */
    public void onPushFailed(String message) {
        updatePushButton();
        if (uploadTasks != null) {
            for (FileUploader fileUploader : uploadTasks) { // 取消还没有上传完的图片
                fileUploader.cancel();
            }
        }
        showPushing(false);
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast(R.string.activity_main_content_push_fail);
        } else {
            ToastUtils.showToast(message);
        }
    }

    /**
     * publishMode values: -1 none, 1 pictures, 2 video, 5 movie, 6 book, 7 link. With a mode set,
     * only its button stays enabled and checked and the other four are disabled; with -1 all five
     * are enabled and unchecked. Mode 7 leaves only the music button usable, and a value not in
     * the switch disables all five.
     */
    private void setPublishMode(int mode) {
        publishMode = mode;

        ResizeTextView checked = null;
        ResizeTextView[] views = new ResizeTextView[]{tvDynamicUploadPic,
                tvDynamicUploadVideo,
                tvDynamicUploadMovie,
                tvDynamicUploadBook,
                tvDynamicUploadMusic};
        switch (mode) {
            case 1: // 图片
                checked = tvDynamicUploadPic;
                break;
            case 6: // 书籍
                checked = tvDynamicUploadBook;
                break;
            case 5: // 电影
                checked = tvDynamicUploadMovie;
                break;
            case 2: // 视频
                checked = tvDynamicUploadVideo;
                break;
            case 7: // 链接
                checked = tvDynamicUploadMusic;
                break;
        }
        for (ResizeTextView v : views) {
            if (publishMode == -1) {
                v.setEnabled(true);
                v.setChecked(false);
            } else if (v == checked) {
                v.setEnabled(true);
                v.setChecked(true);
            } else {
                v.setEnabled(false);
                v.setChecked(false);
            }
        }
        updatePushButton();
    }

    /**
     * Shows the chip with the topic name when a topic is selected, otherwise the add-topic prompt.
     */
    private void refreshTagView() {
        if (null != selectedTopic) {
            tvAddTag.setVisibility(View.GONE);
            rlCurrentTag.setVisibility(View.VISIBLE);
            tvSelectTag.setText(selectedTopic.getContent());
        } else {
            tvAddTag.setVisibility(View.VISIBLE);
            rlCurrentTag.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the name with stripCitySuffix applied, null becoming empty. An empty argument shows
     * the select-location prompt and hides the delete icon; otherwise the stripped name is shown
     * with the delete icon.
     */
    public void setLocation(String locationName) {
        this.locationName = locationName == null ? "" : locationName;
        this.locationName = CityListPresenter.stripCitySuffix(this.locationName);
        if (TextUtils.isEmpty(locationName)) {
            tvLocation.setText(R.string.activity_dynamic_bottom_select_locale);
            spaceLocation.setVisibility(View.VISIBLE);
            ivDelLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setText(CityListPresenter.stripCitySuffix(locationName));
            spaceLocation.setVisibility(View.GONE);
            ivDelLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to video mode and stores the clip: the path, then duration, width and height in
     * mediaFormat, then a preview frame and a card sized by orientation. Any previous frame is
     * released first, and the media picker is closed at the end.
     */
    public void setVideoPreview(String path, long durationUs, int width, int height) {

        if (isFinishing()) {
            return;
        }
        setPublishMode(2);
        videoPath = path;
        // The int cast keeps the value only below 2,147,483,647 µs, about 35.8 minutes; a
        // 300-second clip is 300,000,000 µs.
        mediaFormat.setInteger(MediaFormat.KEY_DURATION, (int) durationUs);
        mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
        mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
        if (videoFrame != null) {
            ivVideoPreview.setImageBitmap(null);
            videoFrame.recycle();
            videoFrame = null;
        }
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        // 提取最接近的关键帧
        videoFrame = mmr.getFrameAtTime(200, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        try {
            mmr.release();
        } catch (Throwable throwable) {
            // 原样抛出 release() 的受检异常
            throw sneakyThrow(throwable);
        }
        cardVideoPreview.setVisibility(View.VISIBLE);
        ivVideoPreview.setImageBitmap(videoFrame);
        ViewGroup.LayoutParams layoutParams = flVideoPreview.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // width >= height counts as landscape: 1920x1080 and 1080x1080 both get 240 dp wide by 180
        // dp tall, while 1080x1920 gets 180 by 240.
        if (width >= height) {
            layoutParams.width = largeSize;
            layoutParams.height = smallSize;
        } else {
            layoutParams.width = smallSize;
            layoutParams.height = largeSize;
        }
        flVideoPreview.setLayoutParams(layoutParams);

        updatePushButton();
        RxGalleryFinalManage.closeMediaGrid();
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as RuntimeException at the call
     * site and the cast to T is erased, so checked exceptions pass through unchanged. It never
     * returns; the declared RuntimeException return lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
