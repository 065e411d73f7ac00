/*
 * Shows the message list. initView inflates the layout, lets the generated binding fill its view
 * fields, registers with RxBusHelper and sets up the title and back button. initData then places a
 * new MessageFragment in the content frame and sends a usage log call.
 */
package com.zenvora.yxapp.modules.im.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.im.view.fragment.MessageFragment;
import com.zenvora.yxapp.util.StatusBarUtils;

public class MessageActivity extends BaseActivity {

    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    View view;
    FrameLayout flContent;

    private MessageFragment messageFragment;
    private FragmentTransaction transaction;

    @Override
    public void initView() {
        setContentView(R.layout.activity_message);
        StatusBarUtils.apply(this);
        // Must come after setContentView, because the binding looks the views up in the inflated
        // layout. It must also come before initTitle and initBackButton, which would otherwise
        // work on null fields.
        ButterKnife.bind(this);
        RxBusHelper.register(this);
        initTitle();
        initBackButton();
    }

    private void initTitle() {
        whiteTvTitle.setText(getString(R.string.activity_message_title));
        whiteTvTitle.setVisibility(View.VISIBLE);
    }


    private void initBackButton() {
        whiteIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageActivity.this.finish();
            }
        });
    }


    @Override
    public void initData() {
        if (getIntent() != null) {
            getIntent().getIntExtra("tag_unread", -1);
        }

        transaction = getSupportFragmentManager().beginTransaction();
        messageFragment = MessageFragment.newInstance();
        // replace removes whatever fragment the fl_content frame already holds, so the screen
        // shows one MessageFragment, which can be found by the tag "MessageFragment".
        transaction.replace(R.id.fl_content, messageFragment, "MessageFragment");
        transaction.commit();

        HttpManager.getInstance().logBasicWithUid(106);
    }

    @Override
    public void onExit() {

    }


}
