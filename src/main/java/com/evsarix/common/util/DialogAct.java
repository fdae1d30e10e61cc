/*
 * Shows an alert as a full-screen activity built from the intent's type, title, content, layout id
 * and button labels. onCreate inflates the given layout and fills it through updateView. For the
 * fault, fence and power-cut types it also starts an alarm sound that the buttons pause. The click
 * listener picks an action by button and mType before closing: the right button logs in to the GPS
 * server again for TYPE_LOGOUT, and for TYPE_CIRCLE it turns the screen into a second prompt whose
 * right button dials 110.
 */
package com.evsarix.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenex.obd.vo.VehicleInfo;
import com.evsarix.common.JocApplication;
import com.evsarix.common.config.NetConfigUtil;
import com.evsarix.net.tcp.GpsWorker;
import com.evsarix.net.tcp.NetWorker;

public class DialogAct extends Activity
{
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_LAYOUT_ID = "layoutId";
    public static final String KEY_BTN_NAME = "btnName";

    /**
     * 无加固广告效果
     */
    public static final int TYPE_APP = 0;

    /**
     * 有 加固广告效果
     */
    public static final int TYPE_ACTIVITY = 1;
    
    /**
     * 重新登录
     */
    public static final int TYPE_LOGOUT = 2;
    
    /**
     * 故障
     */
    public static final int TYPE_FAULT = 3;
    /**
     * 离开区域
     */
    public static final int TYPE_CIRCLE = 4;
    /**
     * 拨打110
     */
    public static final int TYPE_CALL_110 = 5;
    /**
     * 断电报警
     */
    public static final int TYPE_CUT = 6;

    private Context mContext;

    /**
     * -1 means no type arrived in the intent, and onCreate then finishes the activity at once.
     */
    private int mType = -1;
    /**
     * Set on every click and cleared only by the TYPE_CIRCLE right button, which keeps the
     * activity open for the follow-up prompt.
     */
    boolean isFinish = false;
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            isFinish = true;
            if(id == ID_BTN_LEFT){
                switch (mType)
                {
                case TYPE_FAULT:
                    mSoundsHelper.pauseSounds(JocApplication.getSoundId());
                    break;
                case TYPE_CIRCLE:
                    mSoundsHelper.pauseSounds(JocApplication.getSoundId());
                    break;
                case TYPE_CUT:
                    mSoundsHelper.pauseSounds(JocApplication.getSoundId());;
                    break;
                default:
                    break;
                }
            }else if(id == ID_BTN_RIGHT){
                switch (mType)
                {
                case TYPE_LOGOUT:
                    // Sets the login flag back to true, then logs in again with the vehicle's SIM
                    // card number only if vehicle info is present.
                    JocApplication.setGpsLogin(true);
                    VehicleInfo obd = JocApplication.getVehicleInfo();
                    if (obd != null)
                    {
                        NetWorker.getInstance().loginGpsServer(obd.getSimcard());
                    }
                    break;
                case TYPE_FAULT:
                    mSoundsHelper.pauseSounds(JocApplication.getSoundId());
                    break;
                case TYPE_CIRCLE:
                    mSoundsHelper.pauseSounds(JocApplication.getSoundId());
                    isFinish = false;
                    // Switching mType makes the next right click take the TYPE_CALL_110 branch
                    // instead of this one.
                    mType = TYPE_CALL_110;
                    updateView("安全提醒",
                            "\u4e91\u6377\u8f66\u535a\u58eb\u63d0\u9192\u60a8\n \t \t\u786e\u5b9a\u62e8\u6253110\u62a5\u8b66\u7535\u8bdd\u5417\uff1f",
                            "  \u53d6\u6d88  ;  \u786e\u5b9a  ");
                    break;
                case TYPE_CALL_110:
                    DroidTools.callingPhone(DialogAct.this, "110");
                    finish();
                    break;
                case TYPE_CUT:
                    mSoundsHelper.pauseSounds(JocApplication.getSoundId());
                    break;
                default:
                    break;
                }
               
            }
           
            if(isFinish){
                finish();
            }
        }
    };
    
    private SoundsHelper mSoundsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window flags and requestWindowFeature are applied before super.onCreate and
        // setContentView, because Android requires a window feature to be requested before content
        // is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉status bar

        super.onCreate(savedInstanceState);

        mContext = this;

        mSoundsHelper = new SoundsHelper(this);
        
        Intent intent = getIntent();
        mType = intent.getIntExtra(KEY_TYPE, -1);
        String title = intent.getStringExtra(KEY_TITLE);
        String content = intent.getStringExtra(KEY_CONTENT);
        int layoutId = intent.getIntExtra(KEY_LAYOUT_ID, 0);
        String btnName = intent.getStringExtra(KEY_BTN_NAME);
        
        if (layoutId > 0)
        {
            View view = getLayoutInflater().inflate(layoutId, null);

            setContentView(view);
            dialogLayout = (LinearLayout) view;
            updateView(title, content, btnName);
        }
        
        
        // TYPE_APP and TYPE_ACTIVITY pass title and content to DroidTools.showDialog. The three
        // alarm types start the same sound id that the buttons later pause.
        switch (mType)
        {
        case TYPE_APP:
            showDialog(title, content);
            break;
        case TYPE_ACTIVITY:
            showDialog(title, content);
            break;
        case TYPE_FAULT:
            mSoundsHelper.playSounds(JocApplication.getSoundId(), 5);
            break;
        case TYPE_CIRCLE:
            mSoundsHelper.playSounds(JocApplication.getSoundId(), 5);
            break;
        case TYPE_CUT:
            mSoundsHelper.playSounds(JocApplication.getSoundId(), 5);
            break;
        default:
            break;

        }
        // Runs after the switch, so an intent with no type still inflates its layout before the
        // activity closes.
        if (mType == -1)
        {
            finish();
        }
    }

    LinearLayout dialogLayout;
    /**
     * Fixed ids given to the two buttons so one click listener can tell them apart.
     */
    private static final int ID_BTN_LEFT = 10;
    private static final int ID_BTN_RIGHT = 11;
    
    /**
     * Requires the layout root to be a LinearLayout whose children are, in this order, the title
     * TextView, the message TextView and a LinearLayout holding two Buttons; any other shape fails
     * the casts. Without a layout it finishes the activity instead.
     */
    private void updateView(String title ,String content, String btnName)
    {
        if (dialogLayout == null)
        {
            finish();
        }else{
            TextView titeView = (TextView) dialogLayout.getChildAt(0);
            TextView msgView = (TextView) dialogLayout.getChildAt(1);
            LinearLayout btnLayout = (LinearLayout) dialogLayout.getChildAt(2);
            Button btnLeft = (Button) btnLayout.getChildAt(0);
            Button btnRight = (Button) btnLayout.getChildAt(1);
            
            // Ids and listeners are set on every call, so the second call for the 110 prompt
            // leaves the buttons wired as before.
            btnLeft.setId(ID_BTN_LEFT);
            btnRight.setId(ID_BTN_RIGHT);
            btnLeft.setOnClickListener(mOnClickListener);
            btnRight.setOnClickListener(mOnClickListener);
            
            // 'Cancel;OK' gives left 'Cancel' and right 'OK'. A string without ';', or one like
            // 'OK;' whose trailing empty part split drops, leaves one element, and nameArr[1]
            // throws.
            String[] nameArr = btnName.split(";");
            
            titeView.setText(title);
            msgView.setText(content);
            
            btnLeft.setText(nameArr[0]);
            btnRight.setText(nameArr[1]);
            
            dialogLayout.invalidate();
        }
       
    }

    /**
     * Returning true consumes the back and search keys, so only the buttons close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:

            return true;
        case KeyEvent.KEYCODE_SEARCH:
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog(String title, String msgStr)
    {
        DroidTools.showDialog(mContext, title, msgStr, new DroidTools.OnClickListener()
        {

            @Override
            public void OnClick(int id)
            {
                // Button id 0 opens the map app named by GpsWorker's constants and passes the map
                // error text; any button then finishes the activity.
                if (id == 0)
                {
                    // 打开第三方应用
                    String packageName = GpsWorker.DAO_TONG_PKG;
                    String actName = GpsWorker.DAO_TONG_KLS;
                    DroidTools.openNewApp(mContext, packageName, actName, NetConfigUtil.INSTALL_DDT_APP);
                }
                finish();
            }
        });
    }

}
