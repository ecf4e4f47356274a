/*
 * Decides what the first screen does before the app continues. Until the user has agreed to the
 * privacy text, a non-cancelable dialog is shown; agreeing stores the flag and moves on to the
 * permission request, and declining finishes the activity. Once camera and storage permissions are
 * granted, a skip button appears and a GO_HOME message is scheduled for 3000 ms later. Either
 * route calls goLogin, and a denial finishes the activity. onDestroy clears the Handler so a
 * pending message cannot start login after the activity has gone.
 */
package com.norridor.douprehos.EduController.MainController;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)

public class SplashActivity extends BaseActivity {

    @ViewInject(R.id.tvSplash_pass)
    private TextView tvSplash_pass;

    private static final int GO_HOME = 1000;
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Built without a Looper argument, so it binds to the looper of the thread creating the
     * activity, the main thread. It reacts only to GO_HOME.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == GO_HOME) {
                goLogin();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initView(String title) {
        // Always passes an empty title, whatever argument was given.
        super.initView("");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        check();
        tvSplash_pass.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                goLogin();
            }
        });
    }

    private void showPermissions() {
        requestPermissions(mContext, permissions, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                // Auto-advance after 3 seconds. The skip button becomes visible only now, so it
                // cannot bypass the permission request.
                mHandler.sendEmptyMessageDelayed(GO_HOME, 3000);
                tvSplash_pass.setVisibility(View.VISIBLE);
            }

            @Override
            public void denied() {
                finish();
            }
        });
    }

    private void check() {

        // The agreement flag is saved only by the agree button, so the privacy dialog appears on
        // each launch until the user agrees.
        if (!commonPreferences.getIsAgreement()) {
            showPrivacy();
        } else {
            showPermissions();
        }
    }


    @SuppressLint("InflateParams")
    private void showPrivacy() {
        AlertDialog dialogPrivacy = new AlertDialog.Builder(this).create();
        // show() runs before the window is configured, so the custom layout replaces the dialog's
        // default content after its window exists. A null window leaves the default dialog shown.
        dialogPrivacy.show();
        dialogPrivacy.setCancelable(false);
        final Window window = dialogPrivacy.getWindow();
        if (window == null) return;
        window.setContentView(R.layout.dialog_privacy);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.MyDialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone. A
        // dimAmount of 0.5 darkens the screen behind to half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        TextView tvPrivacy_content = (TextView) window.findViewById(R.id.tvPrivacy_content);
        String content = getResources().getString(R.string.privacy_tips);
        String keyContent1 = getResources().getString(R.string.privacy_tips_key1);


        // The key phrase must occur in content: indexOf returns -1 otherwise, and setSpan then
        // throws for a negative start.
        int index1 = content.indexOf(keyContent1);
        SpannableString spannable = new SpannableString(content);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), index1, index1 + keyContent1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // true makes 14 a dip size, so the key phrase scales with screen density.
        spannable.setSpan(new AbsoluteSizeSpan(14, true), index1, index1 + keyContent1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline from the link while keeping its red color and
                // click.
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebAgreementActivity.class);
                intent.putExtra("Tittle", "用户隐私协议");
                startActivity(intent);
            }
        }, index1, index1 + keyContent1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //TextView关联clickablespan
        tvPrivacy_content.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight
        // stops the tapped text from flashing a color.
        tvPrivacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy_content.setText(spannable);

        window.findViewById(R.id.tvPrivacy_agree).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialogPrivacy.dismiss();
                // Persisting the flag makes check() skip this dialog on later launches.
                commonPreferences.setIsAgreement(true);
                showPermissions();
            }
        });

        window.findViewById(R.id.tvPrivacy_cancel).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialogPrivacy.dismiss();
                finish();
            }
        });
    }

    private void checkUserState() {

        Intent intent;
        // MainActivity opens only when the login flag is set and a user id is stored. Otherwise
        // the login screen opens with TypeFrome 0.
        if (commonPreferences.getIsLoginTag() && !TextUtils.isEmpty(commonPreferences.getUserId())) {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("TypeFrome", 0);
        }
        startActivity(intent);
        finish();
    }

    private void goLogin() {
        // Goes to login regardless of the stored login state. Finishing removes the splash from
        // the back stack.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("TypeFrome", 0);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, including a delayed GO_HOME
        // left over after the skip button was used.
        mHandler.removeCallbacksAndMessages(null);
    }
}
