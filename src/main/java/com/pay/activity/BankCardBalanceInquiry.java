/*
 * Shows a card balance handed over by the launching activity and reports the user's next choice
 * back to it. onCreate reads the "CardBalance" and "showunplugin" extras, then initView binds the
 * views and fills the balance text through MoneyEncoder.decodeFormat. onClick ends the screen with
 * a result code. Redo returns QT_RESULT_OK with result "Balance", while next and back both return
 * CLOSE_AT_SWIPER.
 */
package com.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pay.tool.MResource;
import com.pridalia.imobpay.activity.PridaliaAppConfig;
import com.pridalia.imobpay.dialog.ICSuccesDialog;
import com.pridalia.iacquier.sdk.utils.MoneyEncoder;

public class BankCardBalanceInquiry extends BaseActivity implements
        View.OnClickListener {
    protected LinearLayout linear_back;
    TextView tv_title;

    TextView tv_balance;
    Button bt_redo;
    Button bt_back;
    Button bt_next;

    String balance;

    ICSuccesDialog dialog_icsucces;

    String showunplugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplicationContext(), "layout",
                "convenience_balance_inquiry"));
        // This must be read before initView runs, because initView formats and displays it
        // straight away.
        balance = getIntent().getStringExtra("CardBalance");
        showunplugin = getIntent().getStringExtra("showunplugin");
        initView();
    }

    /**
     * View ids are resolved by name at runtime through MResource, so the layout must contain
     * tv_yue, bt_redo, bt_next, backbutton_layout and title_text under those exact names.
     */
    public void initView() {
        tv_balance = (TextView) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "tv_yue"));
        tv_balance.setText(MoneyEncoder.decodeFormat(balance));
        bt_redo = (Button) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "bt_redo"));
        bt_next = (Button) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "bt_next"));
        linear_back = (LinearLayout) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "backbutton_layout"));


        tv_title = (TextView) findViewById(MResource.getIdByName(
                getApplicationContext(), "id", "title_text"));
        tv_title.setText("余额查询");
        linear_back.setOnClickListener(this);
        bt_redo.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Views are matched by identity against the fields bound in initView. A click from any
        // other view sets no result and leaves the activity open.
        if (v == bt_redo) {
            intent.putExtra("result", "Balance");
            setResult(PridaliaAppConfig.QT_RESULT_OK, intent);
            finish();
        } else if (v == bt_next) {
            // Next and the back area send the same code, so the caller cannot tell these two exits
            // apart.
            setResult(PridaliaAppConfig.CLOSE_AT_SWIPER);
            finish();
        } else if (v == linear_back) {
            setResult(PridaliaAppConfig.CLOSE_AT_SWIPER);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

}
