/*
 * Editor for the user's self-introduction. start opens it for a result with the current text;
 * initView sets up the title bar, a Save button and a text field capped at twelve lines; initData
 * pre-fills the field and attaches SelfIntroducePresenter. Save sends the text to the presenter's
 * updateSignature. showResult reports a message, and finishWithResult returns the edited text with
 * RESULT_OK. Back, whether by the arrow or the system key, returns RESULT_CANCELED.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.setting.presenter.SelfIntroducePresenter;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;

/**
 * @describe 修改个性签名
 */
public class SelfIntroduceActivity extends BaseActivity{

    /**
     * Extra key for the edited text in the RESULT_OK intent; ARGS_CURRENT_INTRODUCE carries the
     * starting text in.
     */
    private static final String KEY_SELF_INTRODUCE = "selfIntroduce";
    private static final String ARGS_CURRENT_INTRODUCE = "currentIntroduce";

    private SelfIntroducePresenter presenter;
    private EditText introduceEdit;

    private TextView rightTextView;
    private String currentIntroduce = "";

    public static void start(Activity activity, String currentIntroduce, int requestCode){

        Intent intent = new Intent(activity, SelfIntroduceActivity.class);
        // An empty or null text adds no extra, so initData then reads null into currentIntroduce.
        if (!TextUtils.isEmpty(currentIntroduce)){
            intent.putExtra(ARGS_CURRENT_INTRODUCE, currentIntroduce);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_self_introduce);
        StatusBarUtils.applyStatusBar(this);

        View returnView = findViewById(R.id.white_iv_back);
        returnView.setOnClickListener(v -> onBackPressed());
        ((TextView)findViewById(R.id.white_tv_title)).setText(R.string.text_self_introduce);

        this.rightTextView = findViewById(R.id.white_tv_right_text);
        // Save starts disabled; the text watcher enables it only while the field differs from
        // currentIntroduce.
        rightTextView.setEnabled(false);
        rightTextView.setText(R.string.activity_edit_nickname_save);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (presenter != null) {
                    presenter.updateSignature(introduceEdit.getText().toString());
                }
            }
        });
        introduceEdit = findViewById(R.id.input_introduce_et);
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Past twelve lines, one character is removed. With a plain caret where 1 ≤ cursor
                // < length, it is the character before the caret ("abcdef" with the caret at 3
                // becomes "abdef"); otherwise it is the last character. setText then runs this
                // watcher again on the shorter text, and the caret moves to the end.
                if (introduceEdit.getLineCount() > 12){
                    String content = editable.toString();
                    String newContent ;
                    int cursorIndex = introduceEdit.getSelectionStart();
                    if (cursorIndex == introduceEdit.getSelectionEnd()
                            && cursorIndex<content.length()
                            && cursorIndex>=1){
                        newContent = content.substring(0, cursorIndex-1) + content.substring(cursorIndex);
                    }else {
                        newContent = content.substring(0, editable.length()-1);
                    }
                    introduceEdit.setText(newContent);
                    introduceEdit.setSelection(introduceEdit.getText().length());
                }
                // TextUtils.equals compares content, so Save is disabled again when the user edits
                // the text back to its starting value.
                rightTextView.setEnabled(!TextUtils.equals(currentIntroduce, introduceEdit.getText()));
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null){
            currentIntroduce = intent.getStringExtra(ARGS_CURRENT_INTRODUCE);
        }

        // currentIntroduce is set before setText, so the watcher fired by setText sees equal text
        // and keeps Save disabled. introduceEdit must already exist from initView.
        if (!TextUtils.isEmpty(currentIntroduce)){
            introduceEdit.setText(currentIntroduce);
            introduceEdit.setSelection(currentIntroduce.length());
        }

        presenter = new SelfIntroducePresenter();
        presenter.attachView(this);
    }

    @Override
    public void releaseResources() {
    }

    public void showResult(String msg){

        // An empty or null message falls back to the generic operation-failed string.
        if(TextUtils.isEmpty(msg)){

            ToastUtils.showRes(R.string.text_operate_fail);
        }else{
            ToastUtils.showText(msg);
        }
    }

    public void finishWithResult(){

        Intent intent = new Intent();
        intent.putExtra(KEY_SELF_INTRODUCE, introduceEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
