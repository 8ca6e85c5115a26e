/*
 * Shows the first screen of the new-car appointment flow. The notice text comes from two raw HTML
 * resources, with a fixed line between them that opens the guide screen. Next stays disabled until
 * the text has been scrolled to the bottom, which is detected either by the scroll view's bottom
 * callback or by a check on each touch move. Every way back asks for confirmation, and confirming
 * clears the appointment cache and closes back to NewCar_MainActivity.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.ACache;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.widget.MyScrollView;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;

import java.io.InputStream;

public class NewCar_BusinessTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_newcar_businesstip);
        init();
    }

    private void init() {
        setTitle("新车上牌预约");
        TextView tvContent1 = (TextView) findViewById(R.id.tvContent1);
        tvContent1.setText(getContent(R.raw.newcartip));
        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvContent2 = (TextView) findViewById(R.id.tvContent2);
        tvContent2.setText(Html.fromHtml("<font color='black'>2.携带新车上牌相关资料。具体内容详见</font><font color='blue'>《业务指南》</font>。"));
        tvContent2.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener is on the whole TextView, so a tap anywhere on the line opens the guide,
        // not only on the blue title.
        tvContent2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(NewCar_DatumActivity.class);
            }
        });
        TextView tvContent3 = (TextView) findViewById(R.id.tvContent3);
        tvContent3.setText(getContent(R.raw.newcartip2));
        tvContent3.setMovementMethod(LinkMovementMethod.getInstance());

        final MyScrollView sv_content = (MyScrollView) findViewById(R.id.SPEED);
        final Button btnNext = (Button) findViewById(R.id.btnnext);
        //初始化下一步无法点击
        btnNext.setEnabled(false);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling on tap stops a double tap from opening two input screens. On return
                // the button stays disabled until the bottom is reached again.
                btnNext.setEnabled(false);
                openActivity(NewCar_InputActivity.class);
            }
        });
        // This is the first of two paths that enable Next. The other is the touch check below.
        sv_content.setOnScrollBottomListener(new MyScrollView.OnScrollBottomListener() {
            @Override
            public void onBottom() {
                btnNext.setEnabled(true);
            }
        });
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        View view = ((ScrollView) v).getChildAt(0);
                        // The bottom is visible when the content height is no more than the scroll
                        // offset plus the viewport height. For example, content 2000, viewport 800
                        // and scrollY 1200 give 2000 <= 2000, which enables Next. The listener
                        // returns false so the scroll view still handles the touch and scrolls.
                        if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight())
                            btnNext.setEnabled(true);
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Takes a raw resource id, reads the whole stream into one string and parses it as HTML so the
     * links and colors in the text take effect.
     */
    Spanned getContent(int drawableid) {
        InputStream inputStream = getResources().openRawResource(
                drawableid);
        String htmlString = FileHelper.GetStringByStream(inputStream);
        return Html.fromHtml(htmlString);
    }

    @Override
    public void Back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        DialogHelper.showComfrimDialog(NewCar_BusinessTipActivity.this,
                "", "确认退出此业务办理？", "确认", "取消", okClickListener, null);
    }

    DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The cache is cleared before closing, so a later visit starts with no leftover
            // appointment record.
            ACache.get(NewCar_BusinessTipActivity.this).clear();
            ActivityUtil
                    .CloseActivity(NewCar_BusinessTipActivity.this, NewCar_MainActivity.class);
        }
    };
}
