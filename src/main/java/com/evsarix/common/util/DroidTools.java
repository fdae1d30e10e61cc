/*
 * Static Android helpers for an app: thin wrappers that fetch a TelephonyManager through
 * getTelManager and return one device, SIM, network or call value; launchers that start a phone
 * call, another app's component or this package's DialogAct; GPS, connectivity and Wi-Fi checks;
 * dialog builders, a waiting row and a phone-number input row; and a sound player. openNewApp and
 * openNewActivity both call isInstalled first and fall back to showDialogAct when the package is
 * missing. Static fields mAlertDialog, mAlertDialog2 and sSoundPool are shared by every caller, so
 * a later call reuses or replaces the earlier call's object. The instance methods run on the
 * single object that getInstance creates, since the constructor is private.
 */
package com.evsarix.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsarix.common.JocApplication;
import com.evsarix.common.config.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

public class DroidTools 
{
   private static final String TAG = DroidTools.class.getSimpleName();
   private static DroidTools mDroidTools;
   /**
    * Empty array used only as the lock object for getInstance; what matters is that it is one
    * shared instance.
    */
   private static byte[] SYNC = new byte[0];
   private DroidTools()
   {   

   }
   
   /**
    * Lazily creates the single instance; the check and the creation both run under SYNC, so two
    * threads calling at once cannot each build one.
    */
   public static DroidTools getInstance()
   {
      synchronized(SYNC) 
      {
         if (mDroidTools == null) 
         {
            mDroidTools = new DroidTools();
         }
         return mDroidTools;
      }
   }
   
   /*******************************************
    * 获取TelephonyManager
    *******************************************/
   public static TelephonyManager getTelManager(Context mContext)
   {
      // Looks up the system service on every call; every telephony wrapper below goes through
      // here, so none of them keeps a manager between calls.
      TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
      return manager;
   }
   
   /*******************************************
    * CallState(Calling,Idle, OffHool)
    *******************************************/
   public static int getCallState(Context mContext)
   {
      // Returns one of TelephonyManager's CALL_STATE_IDLE, CALL_STATE_RINGING or
      // CALL_STATE_OFFHOOK values.
      return getTelManager(mContext).getCallState();
   }
   
   public static CellLocation getCellLocation(Context mContext)
   {
      //GsmCellLocation 网络定位 
      CellLocation cellLocation = getTelManager(mContext).getCellLocation();
      return cellLocation;
   }
   
   /*****************************
    * 得到ime8码。
    *****************************/
   public static String getDeviceIMEIStr8(Context context)
   {
      // Always returns exactly 8 characters: an id of up to 8 characters is left-padded with
      // zeros, and a longer one keeps its last 8. For example "12345" gives "00012345", and a
      // 15-digit id keeps its final 8 digits.
      String deviceIMEI = getDeviceId(context);
      LogUtil.out(TAG, "deviceId=: " + deviceIMEI);
      // A null id is treated as empty, so the result becomes eight zeros.
      if (deviceIMEI == null)
      {
         deviceIMEI = "";
      }
      int deviceIMEILen = deviceIMEI.length();
      // An id of exactly 8 characters lands here with zero padding and comes back unchanged.
      if (deviceIMEILen <= 8)
      {
         int addZero = 8 - deviceIMEILen;
         StringBuffer sb = new StringBuffer("");
         for (int i = 0; i < addZero; i++)
         {
            sb.append("0");
         }
         sb.append(deviceIMEI);
         deviceIMEI = sb.toString(); 
      }
      else 
      {
         // Starting at length minus 8 keeps the trailing 8 characters.
         deviceIMEI = deviceIMEI.substring(deviceIMEILen - 8);
      }
      LogUtil.out(TAG, "deviceId8=: " + deviceIMEI);
      return deviceIMEI;
   }
   
   /*******************************************
    * 返回IMEI(International Mobile StationEquipment Identity)。
    *******************************************/
   public static String getDeviceId(Context mContext)
   {
      // The result can be null; getDeviceIMEIStr8 handles that case.
      return getTelManager(mContext).getDeviceId();
   }
   
   public static String getDeviceSoftwareVersion(Context mContext)
   {
      return getTelManager(mContext).getDeviceSoftwareVersion();
   }
   
   /*******************************************
    * 手机号码 
    *******************************************/
   public static String getLine1Number(Context mContext)
   {
      String line1Number = getTelManager(mContext).getLine1Number();
      // Keeps only the last 11 characters of a longer number, so "+8612345678901" (14 characters)
      // becomes "12345678901". A null number, or one of 11 characters or fewer, is returned
      // unchanged.
      if (line1Number != null && line1Number.length() > 11)
      {
         line1Number = line1Number.substring(line1Number.length() - 11);
      }
      return line1Number;
   }
   
   /*******************************************
    * 相邻小区的信息 
    *******************************************/
   public static List<NeighboringCellInfo> getNeighboringCellInfo(Context mContext)
   {
      return getTelManager(mContext).getNeighboringCellInfo();
   }
   
   /*******************************************
    * NetworkCountryIso
    *******************************************/
   public static String getNetworkCountryIso(Context mContext)
   {
      return getTelManager(mContext).getNetworkCountryIso();
   }
   
   /*******************************************
    * mobile code(like model is 46003),mobile Country Code 460
    *******************************************/
   public static String getNetworkOperator(Context mContext)
   {
      return getTelManager(mContext).getNetworkOperator();
   }
   
   /*******************************************
    * 运营商的名称 
    *******************************************/
   public static String getNetworkOperatorName(Context mContext)
   {
      return getTelManager(mContext).getNetworkOperatorName();
   }
   
   /*******************************************
    * 网络接入类型(like:GPRS EDGE UMTS) 
    *******************************************/
   public static int getNetworkType(Context mContext)
   {
      return getTelManager(mContext).getNetworkType();
   }
   
   /*******************************************
    *  PhoneType 获得PhoneType
    *******************************************/
   public static int getPhoneType(Context mContext)
   {
      return getTelManager(mContext).getPhoneType();
   }
   
   /*******************************************
    * 获得SIM卡的国家代码 
    *******************************************/
   public static String getSimCountryIso(Context mContext)
   {
      return getTelManager(mContext).getSimCountryIso();
   }
   
   /*******************************************
    * mobile Code(like:46003),mobile Country Code  460 
    *******************************************/
   public static String getSimOperator(Context mContext)
   {
      return getTelManager(mContext).getSimOperator();
   }
   
   public static String getSimOperatorName(Context mContext)
   {
      return getTelManager(mContext).getSimOperatorName();
   }
   
   /*******************************************
    * 获得Sims序列号 
    *******************************************/
   public static String getSimSerialNumber(Context mContext)
   {
      return getTelManager(mContext).getSimSerialNumber();
   }
   
   /*******************************************
    * 获得Sims服务状态 
    *******************************************/
   public static int getSimState(Context mContext)
   {
      return getTelManager(mContext).getSimState();
   }
   
   /*******************************************
    * 返回Unique Subscriber ID, International Mobile SubscriberIdentity 
    *******************************************/
   public static String getSubscriberId(Context mContext)
   {
      return getTelManager(mContext).getSubscriberId();
   }
   
   /*******************************************
    * 获得用户voice mail的字母标识 
    *******************************************/
   public static String getVoiceMailAlphaTag(Context mContext)
   {
      return getTelManager(mContext).getVoiceMailAlphaTag();
   }
   
   /*******************************************
    * 获得用户voice mail number(if 存在) 
    *******************************************/
   public static String getVoiceMailNumber(Context mContext)
   {
      return getTelManager(mContext).getVoiceMailNumber();
   }
   
   /*******************************************
    * hasIccCard
    *******************************************/
   public static boolean hasIccCard(Context mContext)
   {
      return getTelManager(mContext).hasIccCard();
   }
   
   /*******************************************
    * 如果选定的手机通过网络并且正在使用漫游，就返回true 
    *******************************************/
   public static boolean isNetworkRoaming(Context mContext)
   {
      return getTelManager(mContext).isNetworkRoaming();

   }
   
   /*******************************************
    * 拨打电话
    *******************************************/
   public static void callingPhone(Context _context, String _phone)
   {
      Intent intent = new Intent();
      // ACTION_CALL places the call directly rather than opening the dialer, and it needs the
      // CALL_PHONE permission. NEW_TASK lets a non-Activity context start it.
      intent.setAction(Intent.ACTION_CALL);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(Uri.parse("tel:" + _phone));
      _context.startActivity(intent);
   }
   
   /*******************************************
    * 判断拨打电话所需权限是否已经获取 
    *******************************************/
   public static boolean isCheckPermission(Context _context)
   {
      // True only when all three permissions are granted to this package; a single missing one
      // makes the result false.
      boolean permission = false;
      String permissionCall = "android.permission.CALL_PHONE";
      String permissionPhone = "android.permission.READ_PHONE_STATE";
      String permissionPherform = "android.permission.PROCESS_OUTGOING_CALLS";
      PackageManager pm = _context.getPackageManager();
      String pkg = _context.getPackageName();
      int call_ret = pm.checkPermission(permissionCall, pkg);
      int phone_ret = pm.checkPermission(permissionPhone, pkg);
      int perform_ret = pm.checkPermission(permissionPherform, pkg);
      if (call_ret == PackageManager.PERMISSION_GRANTED && phone_ret == PackageManager.PERMISSION_GRANTED
            && perform_ret == PackageManager.PERMISSION_GRANTED)
         permission = true;
      return permission;
   }
   
   /*******************************************
   * 启动外部应用
   * 有导航到第三方应用
   *******************************************/
  public static void openNewApp(Context myContext, String newAppPackage, String newAppClass, String alm)
  {
     // 检测第三方应用是否已经安装
     if (isInstalled(myContext, newAppPackage))
     {
        // The component is named explicitly, so the target activity in newAppPackage is chosen by
        // newAppClass alone. The VIEW action carries no data, and NEW_TASK is set because
        // myContext need not be an Activity.
        Intent mIntent = new Intent();
        // 包名-要跳转的活动类名
        ComponentName comp = new ComponentName(newAppPackage, newAppClass);
        mIntent.setComponent(comp);
        mIntent.setAction("android.intent.action.VIEW");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(mIntent);
     }
     else
     {
        // app未安装，启动Dialog提示
        showDialogAct(myContext, 0, "\u6e29\u99a8\u63d0\u793a", alm);
     }
  }
  /**
   * Works like openNewApp but fills in the caller's intent, so any extras the caller already put
   * on it travel along. The intent's component, action and flags are overwritten. When the package
   * is missing, DialogAct is shown with type 1 instead of 0.
   */
  public static void openNewActivity(Context myContext, Intent intent,String newAppPackage, String newActivityClass, String alm)
  {
     LogUtil.out(TAG, "open new Activity: " + newActivityClass);
     if (isInstalled(myContext, newAppPackage))
     {
        // app已安装，启动新活动
        // 新活动的路径名称
        ComponentName comp = new ComponentName(newAppPackage, newActivityClass);
        intent.setComponent(comp);
        intent.setAction("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(intent);
     }
     else
     {
        // app未安装，启动Dialog提示
        showDialogAct(myContext, 1, "\u6e29\u99a8\u63d0\u793a", alm);
     }
  }
   
   /*******************************************
   * 判断应用是否已安装
   *******************************************/
  public static boolean isInstalled(Context myContext, String newAppPackage)
  {
     // getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     // exception is the only not-installed signal here.
     boolean isInstalled = false;
     PackageManager packageManager = myContext.getPackageManager();
     try
     {
        packageManager.getPackageInfo(newAppPackage, 0);
        isInstalled = true;
     }
     catch (PackageManager.NameNotFoundException e)
     {
        isInstalled = false;
     }
     return isInstalled;
  }
  
  /**
   * controlGPS sends the same request in both directions, so openGPS and closeGPS check
   * isGPSEnable first and send it only when the current state differs from the one wanted.
   */
  public static void openGPS(Context context)
  {
     // get the GPS status
     if (!isGPSEnable(context))
     {
        controlGPS(context);
     }
  }
  
  public static void closeGPS(Context context)
  {
     if (isGPSEnable(context))
     {
        controlGPS(context);
     }
  }
  
  // 直接调用控制GPS
  public static void controlGPS(Context context)
  {
     // Addresses the stock Settings app's widget provider directly by class name. The request is
     // wrapped in a PendingIntent and sent immediately.
     Intent gpsIntent = new Intent();
     gpsIntent.setClassName("com.android.settings",
           "com.android.settings.widget.SettingsAppWidgetProvider");
     gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
     gpsIntent.setData(Uri.parse("custom:3"));
     try
     {
        // Request code 0 and flags 0, so repeated calls match and reuse the same PendingIntent. A
        // cancelled one is only printed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, gpsIntent, 0);
        pendingIntent.send();
     }
     catch (PendingIntent.CanceledException e)
     {
        e.printStackTrace();
     }
  }
  
  // 判断GPS开关是否打开
  public static boolean isGPSEnable(Context context)
  {
     // LOCATION_PROVIDERS_ALLOWED is a comma-separated provider list such as "gps,network". GPS
     // counts as on when "gps" appears in it, and a null setting counts as off.
     String str = Settings.Secure.getString(context.getContentResolver(), 
           Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
     
     boolean enable = false;
     if (str != null)
     {
        enable = str.contains(new StringBuffer("gps"));
     }
     return enable;
  }
  
  // 显示关机对话框
  AlertDialog d;
  /**
   * Builds the dialog from the stock activity_list_item layout and shows it as a system dialog
   * window. It keeps its own local d, separate from the field d that showSystemDialog fills.
   */
  public void showDialog(final Context context)
  {
     final View view = View.inflate(context, android.R.layout.activity_list_item, null);
     AlertDialog.Builder b = new AlertDialog.Builder(context);
     b.setView(view);
     // The stock layout holds no buttons: the dialog's own two buttons take the listeners below.
     b.setPositiveButton("\u786e\u5b9a", null);
     b.setNegativeButton("\u53d6\u6d88", null);
     final AlertDialog d = b.create();
     d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
     d.show();

     // The buttons are fetched after show(). Replacing their click listeners means a click no
     // longer dismisses the dialog on its own, so the negative listener dismisses it explicitly
     // and the positive one leaves it open.
     Button yesButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
     Button canclButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
     
     yesButton.setOnClickListener(new View.OnClickListener()
     {
        public void onClick(View v)
        {
           // ACTION_SHUTDOWN is a broadcast; no activity answers it.
           Intent intent = new Intent(Intent.ACTION_SHUTDOWN);
           context.sendBroadcast(intent);
        }
     });
     
     canclButton.setOnClickListener(new View.OnClickListener()
     {
        public void onClick(View v)
        {
           d.dismiss();
        }
     });
  }
  
  
  // 显示系统对话框
  private void showSystemDialog(final Context context)
  {
     final View v = View.inflate(context, 1, null);

     AlertDialog.Builder b = new AlertDialog.Builder(context);
     b.setView(v);
     // The dialog is stored in the field d, unlike in showDialog, and shown as a system alert
     // window.
     this.d = b.create();
     d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
     d.show();
     
     // The window attributes are read after show() and written back, so only the width changes.
     WindowManager.LayoutParams lp = d.getWindow().getAttributes();
     WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
     Display display = wm.getDefaultDisplay();
     
     // Portrait uses the full display width and landscape uses half: a 720-wide portrait screen
     // gives 720, a 1280-wide landscape screen gives 640.
     if (display.getHeight() > display.getWidth())
        lp.width = (int) (display.getWidth() * 1 * 1.0);
     else
        lp.width = (int) (display.getWidth() * 1 * 0.5);
     d.getWindow().setAttributes(lp);
  }
  
  /**
   * Passes icon id 0 and an empty button name to the full overload.
   */
  public static void showDialogAct(Context context, int type, String title,String content)
  {
     // 跳转到dialogAct
     showDialogAct(context, type, title, content, 0, "");
  }
  
  /**
   * Starts this package's DialogAct with all five values as extras; iconId is stored under
   * KEY_LAYOUT_ID. NEW_TASK lets a Service or Application context call it.
   */
  public static void showDialogAct(Context context, int type, String title,String content, int iconId, String btnName)
  {
     ComponentName comp = new ComponentName(context.getPackageName(),DialogAct.class.getName()); 
     Intent intent = new Intent();
     intent.setComponent(comp);
     intent.putExtra(DialogAct.KEY_TYPE, type);
     intent.putExtra(DialogAct.KEY_TITLE, title);
     intent.putExtra(DialogAct.KEY_CONTENT, content);
     intent.putExtra(DialogAct.KEY_LAYOUT_ID, iconId);
     intent.putExtra(DialogAct.KEY_BTN_NAME, btnName);
     intent.setAction("android.intent.action.VIEW");
     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     context.startActivity(intent);
  }
  
  /**
   * Shared by every showDialog(Context, String, String, OnClickListener) call; volatile makes a
   * dialog written by one thread visible to the others.
   */
  private static volatile AlertDialog mAlertDialog;
  /**
   * When the previous dialog is still showing, it is shown again and this call's title, message
   * and listener are ignored; otherwise a new dialog replaces it. The listener receives 0 for the
   * confirm button and -1 for the cancel button, and the dialog is then dismissed. With a null
   * listener the buttons only dismiss.
   */
  public static void showDialog(Context context, String title, String msgStr, final OnClickListener listener)
  {  
     if ((mAlertDialog != null) && (mAlertDialog.isShowing()))
     {
        mAlertDialog.show();
     }
     else 
     {
        // The dialog is built from the context of whichever caller reaches this branch.
        mAlertDialog = new AlertDialog.Builder(context).create();
        if (title != null) 
        {
           mAlertDialog.setTitle(title);
        }
        if (msgStr != null) 
        {
           mAlertDialog.setMessage(msgStr);
        }

        mAlertDialog.setButton("\u786e\u5b9a", new DialogInterface.OnClickListener()
        {
           @Override
           public void onClick(DialogInterface dialog, int which)
           {
              if (listener != null)
              {
                 listener.OnClick(0);
              }
              dialog.dismiss();
           }
        });

        mAlertDialog.setButton2("\u53d6\u6d88", new DialogInterface.OnClickListener()
        {
           @Override
           public void onClick(DialogInterface dialog, int which)
           {
              if (listener != null)
              {
                 listener.OnClick(-1);
              }
              dialog.dismiss();
           }
        });
        mAlertDialog.show();
     }
  }
  
  private static volatile AlertDialog mAlertDialog2;
  /**
   * A single-button variant that cannot be cancelled. Back does not close it, and the key listener
   * swallows the search key. The button clears mAlertDialog2 before the listener runs with 0, so a
   * listener that calls showDialog2 again gets a fresh dialog.
   */
  public static void showDialog2(Context context, String title, String msgStr, final OnClickListener listener)
  {  
     if ((mAlertDialog2 != null) && (mAlertDialog2.isShowing()))
     {
        mAlertDialog2.show();
     } 
     else 
     {
        mAlertDialog2 = new AlertDialog.Builder(context).create();
        if (title != null)
        {
           mAlertDialog2.setTitle(title);
        }
        if (msgStr != null) 
        {
           mAlertDialog2.setMessage(msgStr);
        }
        mAlertDialog2.setButton("\u77e5\u9053\u4e86", new DialogInterface.OnClickListener()
        {
           @Override
           public void onClick(DialogInterface dialog, int which)
           {
              mAlertDialog2.dismiss();
              mAlertDialog2 = null;
              if (listener != null)
              {
                 listener.OnClick(0);
              }
           }
        });
        mAlertDialog2.setCancelable(false);
        mAlertDialog2.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
           @Override
           public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
           {
              // Returning true consumes the search key; every other key goes on to default
              // handling.
              if (keyCode == KeyEvent.KEYCODE_SEARCH)
                 return true;
              else
                 return false;
           }
        });
        mAlertDialog2.show();
     }
  }
 
  /**
   * Callback for showDialog and showDialog2, kept apart from DialogInterface.OnClickListener,
   * which the code therefore writes out in full. which is 0 for confirm and -1 for cancel.
   */
  public interface OnClickListener 
  {
     public void OnClick(int which);
  }

  /* Waiting Dialog */
  public static LinearLayout generateWaitView(Context context)
  {
     LinearLayout pLayout = new LinearLayout(context);
     float density = getDensity(context);
     pLayout.setOrientation(LinearLayout.HORIZONTAL);
     // Padding of 15 by 5 is scaled by getDensity. On a density-2.0 screen the factor is about
     // 1.33, which gives 20 px at the sides and 6 px at the top and bottom.
     pLayout.setPadding((int) (15 * density), (int) (5 * density),
           (int) (15 * density), (int) (5 * density));
     LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(
           LinearLayout.LayoutParams.FILL_PARENT,
           LinearLayout.LayoutParams.WRAP_CONTENT);
     lvParams.gravity = Gravity.CENTER_VERTICAL;
     pLayout.setLayoutParams(lvParams);
     ProgressBar pb = new ProgressBar(context, null,
           android.R.attr.progressBarStyle);
     pb.setIndeterminate(false);
     LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(
           LinearLayout.LayoutParams.WRAP_CONTENT,
           LinearLayout.LayoutParams.WRAP_CONTENT);
     pLayout.addView(pb, pbParams);
     TextView tvText = new TextView(context);
     tvText.setTextSize(16);
     // The text view is added GONE as child 1, so only the spinner shows unless something makes
     // the text view visible.
     tvText.setVisibility(View.GONE);
     LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
           LinearLayout.LayoutParams.WRAP_CONTENT,
           LinearLayout.LayoutParams.WRAP_CONTENT);
     // 20 scaled by getDensity, for example 26 px at density 2.0.
     tvParams.leftMargin = (int) (20 * density);
     tvParams.gravity = Gravity.CENTER_VERTICAL;
     pLayout.addView(tvText, tvParams);
     return pLayout;
  }

  /* Phone number input view */
  public static LinearLayout generateEditView(Context context)
  {
     LinearLayout pLayout = new LinearLayout(context);
     float density = getDensity(context);
     pLayout.setOrientation(LinearLayout.HORIZONTAL);
     pLayout.setPadding((int) (15 * density), (int) (5 * density),
           (int) (15 * density), (int) (5 * density));
     LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(
           LinearLayout.LayoutParams.FILL_PARENT,
           LinearLayout.LayoutParams.WRAP_CONTENT);
     lvParams.gravity = Gravity.CENTER_VERTICAL;
     pLayout.setLayoutParams(lvParams);

     EditText edText = new EditText(context);
     edText.setLines(1);
     edText.setTextSize(16);
     edText.setInputType(InputType.TYPE_CLASS_NUMBER);
     // The field is limited to one line and 11 characters. Filters also apply to setText, so a
     // stored phone number longer than 11 characters is cut to its first 11.
     InputFilter mInputFilter = new InputFilter.LengthFilter(11);
     edText.setFilters(new InputFilter[] { mInputFilter });
     // Set after setInputType, so this digits-only listener (no sign, no decimal point) decides
     // which characters are accepted.
     edText.setKeyListener(new DigitsKeyListener());
     edText.setText(JocApplication.getPhoneNumber());
     LinearLayout.LayoutParams edParams = new LinearLayout.LayoutParams(
           LinearLayout.LayoutParams.FILL_PARENT,
           LinearLayout.LayoutParams.WRAP_CONTENT);
     edParams.leftMargin = (int) (20 * density);
     edParams.rightMargin = (int) (20 * density);
     edParams.gravity = Gravity.CENTER_VERTICAL;
     pLayout.addView(edText, edParams);
     return pLayout;
  }

  /**
   * 获取相对于1.5的屏幕密度比例
   * 
   * @return
   */
  public static float getDensity(Context ctx)
  {
     float den = 1;
     // Divides by 1.5 so that sizes written for a 1.5-density screen scale to the current one:
     // density 3.0 gives 2.0, and 1.0 gives about 0.67. The initial 1 is always overwritten.
     den = ctx.getResources().getDisplayMetrics().density / 1.5f;
     return den;
  }

  public static void dismissDialog(AlertDialog dialog, boolean isClose)
  {
     try
     {
        // Uses reflection to write isClose into mShowing, which is declared on the dialog class's
        // superclass (Dialog for a plain AlertDialog), and then calls dismiss. Dialog's dismiss
        // returns early when mShowing is false, so passing false leaves the dialog on screen. If
        // the reflection fails, dismiss is skipped and the trace is printed.
        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        field.setAccessible(true);
        field.set(dialog, isClose);
        dialog.dismiss();
     }
     catch (Exception e)
     {
        e.printStackTrace();
     }
  }

  /**
   * Returns true and shows the no-network dialog with request code 0 when there is no connected
   * active network; otherwise returns false and shows nothing.
   */
  public boolean isNetworkUnvailable(Context mContext)
  {
     boolean unvailable = false;

     if (!isActiveNetwork(mContext))
     {
        showNetworkUnvailableDialog(mContext, 0);
        unvailable = true;
     }

     return unvailable;
  }

  public void showNetworkUnvailableDialog(final Context mContext, final int what)
  {
     // Only an Activity that is not finishing can host the dialog. Other contexts, including null,
     // are ignored silently, and a finishing Activity is only logged.
     if (mContext != null && mContext instanceof Activity)
     {
        boolean isFinishing = ((Activity) mContext).isFinishing();
        if (!isFinishing)
        {
           // As in showDialog, a dialog that is already showing is shown again instead of being
           // rebuilt.
           if ((mNoNetworkDialog != null) && (mNoNetworkDialog.isShowing()))
           {
              mNoNetworkDialog.show();
           }
           else
           {
              // The confirm button opens wireless settings through startActivityForResult with
              // what as the request code, so the Activity gets that code back in onActivityResult.
              mNoNetworkDialog = new AlertDialog.Builder(mContext).create();
              mNoNetworkDialog.setMessage("\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
              mNoNetworkDialog.setButton("\u786e\u5b9a",
                    new DialogInterface.OnClickListener()
                    {
                       @Override
                       public void onClick(DialogInterface dialog, int which)
                       {
                          ((Activity) mContext).startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), what);
                          dialog.dismiss();
                       }
                    });

              mNoNetworkDialog.setButton2("\u53d6\u6d88",
                    new DialogInterface.OnClickListener()
                    {
                       @Override
                       public void onClick(DialogInterface dialog, int which)
                       {
                          dialog.dismiss();
                       }
                    });
              mNoNetworkDialog.show();
           }
        }
        else
        {
           Log.e(TAG, "mContext=: " + mContext + " isFinishing=: "+ ((Activity) mContext).isFinishing());
        }
     }
  }

  /**
   * Per instance; only getInstance creates instances, so one such field exists in the process.
   */
  private AlertDialog mNoNetworkDialog;

  public static boolean isActiveNetwork(Context context)
  {
     ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
     NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
     // No active network counts as offline, and an active network must also be connected, not
     // merely connecting.
     return networkInfo != null ? networkInfo.isConnected() : false;
  }

  /**
   * getNetworkInfo(TYPE_WIFI) returns null on devices without Wi-Fi, which counts as no Wi-Fi.
   */
  public static boolean isWifi(Context context)
  {
     boolean isWifi = false;
     ConnectivityManager conMan = (ConnectivityManager) context
           .getSystemService(Context.CONNECTIVITY_SERVICE);
     // Reads the Wi-Fi network's own state, so the result does not depend on which network is
     // currently active.
     NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
     if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState())
        isWifi = true;
     return isWifi;
  }

  /**
   * Holds the pool from the latest playSounds call; playSounds is static synchronized, so it is
   * read and replaced under the class lock.
   */
  private static SoundPool sSoundPool;

  /**
   * Builds a new SoundPool on every call and plays at the current music-stream volume as a
   * fraction of the maximum: 6 of 15 gives 0.4. The pool of the call before is released, which
   * also stops a sound it still loops.
   */
  public static synchronized void playSounds(Context mContext, int sid, final int loop)
  {
     if (sSoundPool != null)
     {
        sSoundPool.release();
     }
     // The pool allows at most two streams to play at once.
     SoundPool sp = sSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
     AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
     float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
     float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
     final float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
     // Loading is asynchronous: the sound plays once its sample has loaded. A loop value of -1
     // repeats forever.
     sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
     {
        @Override
        public void onLoadComplete(SoundPool soundPool, int voiceId, int status)
        {
           // Status 0 means the sample loaded; with any other status the sound is not played.
           if (status == 0)
           {
              soundPool.play(voiceId, volumnRatio, volumnRatio, 1, loop, 1);
           }
        }
     });
     // sid is a raw resource id, loaded at priority 1; the method returns before the sound starts.
     sp.load(mContext, sid, 1);
  }
}
