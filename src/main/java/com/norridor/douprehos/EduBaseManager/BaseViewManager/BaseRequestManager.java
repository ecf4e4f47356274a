/*
 * Activity base that asks the server whether the current customer is a VIP and hands the answer to
 * a registered listener. requestCustomerIsVip fills the inherited requestMap and starts request
 * code 1287. doInBackground sends requestMap for that code, and onSuccess forwards a non-empty
 * body to customerIsVipJsonToModelBean, which parses it and calls the listener. requestMap is
 * inherited state read by doInBackground, so it must be filled before request is called.
 */
package com.norridor.douprehos.EduBaseManager.BaseViewManager;

import android.text.TextUtils;

import com.norridor.douprehos.EduBaseManager.BaseAction.JsonMananger;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.AsyncResult;
import com.norridor.douprehos.EduBaseManager.BaseAsyncManager.HttpException;
import com.norridor.douprehos.EduModel.CommonModel.RequestParamsModel;
import com.norridor.douprehos.EduModel.CommonModel.StatusMessage;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import java.util.HashMap;

public class BaseRequestManager extends BaseActivity {

    private final int REQUEST_CUSTOMER_VIP = 1287;

    public boolean isVipCustomer = false;

    /**
     * Must be set through requestInterFaceSetCallBack before a reply arrives; while it is null the
     * answer is dropped.
     */
    public BaseRequestInterface mRequestInterface;

    public void requestInterFaceSetCallBack (BaseRequestInterface requestInterface) {
        mRequestInterface = requestInterface;
    }


    //判断用户是不是vip
    public void requestCustomerIsVip() {
        HashMap<String, String> contentMap = new HashMap<>();
        contentMap.put("CustomerId", "");
        requestMap = new HashMap<>();
        // The content map is serialized into a single "data" entry.
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(contentMap));
        request(REQUEST_CUSTOMER_VIP, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Other request codes send nothing here.
        if (requestCode == REQUEST_CUSTOMER_VIP) {
            action.requestTunaiCardPostHttpData(asyncResult, requestMap, "");
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == REQUEST_CUSTOMER_VIP) {
            // An empty body produces no callback at all.
            if (!TextUtils.isEmpty(result.toString())) {
                customerIsVipJsonToModelBean(result.toString());
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failures are left entirely to the base class; the listener is not called.
        super.onFailure(requestCode, state, result);
    }

    public void customerIsVipJsonToModelBean(String result) {
        try {
            StatusMessage statusMessage = JsonMananger.jsonToBean(result, StatusMessage.class);
            // Only the exact message "是" is passed on; any other message reports "否". A parse
            // failure shows an error toast instead.
            if (statusMessage.getMessage().equals("是")) {
                if (mRequestInterface != null){
                    mRequestInterface.requestCustomerVip(statusMessage.getMessage());
                }
            } else {
                if (mRequestInterface != null){
                    mRequestInterface.requestCustomerVip("否");
                }
            }
        } catch (HttpException e1) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //判断是不是vip
    public interface BaseRequestInterface {
        /**
         * Receives exactly "是" or "否".
         */
        void requestCustomerVip(String result);
    }


}
