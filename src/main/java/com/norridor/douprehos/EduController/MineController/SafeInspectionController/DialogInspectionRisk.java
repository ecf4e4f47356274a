/*
 * Shows a centered, full-width form dialog in which the user writes a description and attaches one
 * picture, then hands both to a RiskOnClickListener. The host sets the listener and calls
 * showBottomDialogView. When the picture is tapped, the listener's chooseUpdatePicture is called,
 * and the host passes the chosen image back to getUpdateImage, which stores its path in picture.
 * Submit goes through only when both the text and that path are non-empty; the listener then
 * receives them and the dialog closes.
 */
package com.norridor.douprehos.EduController.MineController.SafeInspectionController;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

public class DialogInspectionRisk {

    private Activity mActivity;
    private Dialog mDialog;

    private RiskOnClickListener mRiskOnClickListener;

    private ImageView ivInspectionR_picture, ivInspectionR_delete;

    private String riskInformation = "";
    /**
     * Path of the attached image, where empty means none and blocks submit. Only getUpdateImage
     * gives it a value, and both the delete button and each new showing reset it.
     */
    private String picture = "";

    public DialogInspectionRisk(Activity activity) {
        this.mActivity = activity;
    }

    public void setRiskOnClickListener(RiskOnClickListener riskOnClickListener) {
        this.mRiskOnClickListener = riskOnClickListener;
    }

    /**
     * checkType "1" selects the risk wording and any other value selects the rectification
     * wording. It must be non-null. Each call builds a new Dialog, rebinds the image fields and
     * forgets the picture of an earlier showing.
     */
    public void showBottomDialogView(final String checkType) {
        picture = "";

        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_inspection_risk, null);

        EditText etInspectionR_content = inflate.findViewById(R.id.etInspectionR_content);
        TextView tvTitle = inflate.findViewById(R.id.tvInspectionR_tittle);
        ImageView ivCancel = inflate.findViewById(R.id.ivInspectionR_cancel);
        ivInspectionR_picture = inflate.findViewById(R.id.ivInspectionR_picture);
        ivInspectionR_delete = inflate.findViewById(R.id.ivInspectionR_delete);
        TextView tvSubmit = inflate.findViewById(R.id.tvInspectionR_submit);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(inflate);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.getWindow().setGravity(Gravity.CENTER);
        // The window is stretched to the full display width before show is called.
        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = d.getWidth();//宽度
        mDialog.getWindow().setAttributes(params);
        mDialog.show();

        ivInspectionR_delete.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // Clearing the path makes submit refuse again until a new image arrives, while the
                // view returns to the add placeholder and the delete button hides.
                picture = "";

                ivInspectionR_picture.setImageResource(R.drawable.ic_add_picture);
                ivInspectionR_delete.setVisibility(View.GONE);
            }
        });

        if (checkType.equals("1")) {
            tvTitle.setText("风险信息说明");
        } else {
            tvTitle.setText("整改提交");
        }

        ivInspectionR_picture.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // Picking the image is left to the host, so mRiskOnClickListener must be set by
                // now; the host reports the result through getUpdateImage.
                mRiskOnClickListener.chooseUpdatePicture();
            }
        });

        tvSubmit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                riskInformation = etInspectionR_content.getText().toString();

                // Text is checked before the picture, so with both missing only the description
                // prompt appears, worded by checkType. The dialog closes only after the listener
                // has the text and path.
                if (riskInformation.equals("")) {
                    if (checkType.equals("1")) {
                        ToastUtils.showAnimErrorToast("请填写风险描述");
                    } else {
                        ToastUtils.showAnimErrorToast("请填写整改描述");
                    }
                } else {
                    if (picture.equals("")) {
                        ToastUtils.showAnimErrorToast("请上传相关图片");
                    } else {

                        mRiskOnClickListener.submitRiskInformation(riskInformation, picture);
                        mDialog.dismiss();
                    }
                }
            }
        });

        ivCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // Cancel closes without calling the listener, and the stored picture survives
                // until the next showBottomDialogView.
                mDialog.dismiss();
            }
        });
    }

    /**
     * Must follow showBottomDialogView, which binds the two image views. Shows the bitmap, reveals
     * the delete button and records fileUrl as the path that submit will send.
     */
    public void getUpdateImage(Bitmap bitmap, String fileUrl) {
        ivInspectionR_picture.setImageBitmap(bitmap);
        ivInspectionR_delete.setVisibility(View.VISIBLE);

        picture = fileUrl;
    }

    public interface RiskOnClickListener {

        void chooseUpdatePicture();

        void submitRiskInformation(String riskInfo, String riskPic);
    }
}
