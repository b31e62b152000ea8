/*
 * Static helpers for the shop screens: they map API return codes to Chinese messages, decode and
 * circle-crop bitmaps, and load images into ImageViews through the image cache. They also show and
 * hide the soft keyboard, parse dates and numbers leniently, and run small string checks. The
 * number parsers rely on isEmpty(String), and the round-image helpers that work from a bitmap or a
 * local file go through getCroppedBitmap.
 */
package com.alvivia.shop.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvivia.client.R;
import com.alvivia.shop.api.ReturnCode;

import edu.mit.mobile.android.imagecache.ImageCache;
import edu.mit.mobile.android.imagecache.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

  public static final String PATH_VOICE = "/Android/data/com.alvivia.client/voice/";
  static StringBuffer tempBuffer = new StringBuffer();

  /**
   * API接口返回的状态代码转成中文
   */
  public static String convertReturnCode2Name(int stateCode) {
    // Any code the switch does not list falls to the default and reads as the generic failure
    // text, the same text as FAILURE.
    String strResult = "";
    switch (stateCode) {
    case ReturnCode.SUCCESS:
      strResult = "成功";
      break;
    case ReturnCode.NO_NETWORK:
      strResult = "联网失败";
      break;
    case ReturnCode.FAILURE:
      strResult = "失败";
      break;
    case ReturnCode.WRONG_CMD_ID:
      strResult = "不支持的命令";
      break;
    case ReturnCode.MISSING_ARGUMENT:
      strResult = "缺少参数";
      break;
    case ReturnCode.WRONG_ARGUMENT:
      strResult = "错误参数";
      break;
    case ReturnCode.USER_ALREADY_REGISTERED:
      strResult = "用户已注册";
      break;
    case ReturnCode.TOO_FREQUENT:
      strResult = "频繁请求验证码";
      break;
    case ReturnCode.WRONG_USER_STATE:
      strResult = "用户状态不正确";
      break;
    case ReturnCode.WRONG_CAPTCHA:
      strResult = "验证码错误";
      break;
    case ReturnCode.PASSWORD_FORMAT_NOT_ALLOWED:
      strResult = "密码不符合要求";
      break;
    case ReturnCode.USER_NOT_EXISTED:
      strResult = "用户不存在";
      break;
    case ReturnCode.WRONG_USER_OR_PASSWORD:
      strResult = "用户名或密码错误";
      break;
    case ReturnCode.USER_NOT_LOGIN:
      strResult = "用户未登录";
      break;
    case ReturnCode.WRONG_OLD_PASSWORD:
      strResult = "旧密码错误";
      break;
    case ReturnCode.CAPTCHA_EXPIRED:
      strResult = "验证码过期";
      break;
    case ReturnCode.WRONG_ORDER_STATE:
      strResult = "订单状态错误";
      break;
    case ReturnCode.EXCEED_COMMUNITY_LIMIT:
      strResult = "已达到关注小区上限";
      break;
    case ReturnCode.WRONG_COMMUNITY_CODE:
      strResult = "小区ID错误";
      break;
    case ReturnCode.WRONG_STORE_ID:
      strResult = "商家ID错误";
      break;
    case ReturnCode.WRONG_ORDER_ID:
      strResult = "订单ID错误";
      break;
    case ReturnCode.WRONG_ADDRESS_ID:
      strResult = "地址ID错误";
      break;
    case ReturnCode.USER_NAME_EXISTED:
      strResult = "用户名已存在";
      break;
    case ReturnCode.ADDRESS_NOT_CONFIRMED:
      strResult = "地址没有确认";
      break;
    case ReturnCode.TOO_MANY_CANCELLED_ORDER:
      strResult = "太多取消订单";
      break;
    case ReturnCode.OUT_OF_SERVICE:
      strResult = "店铺不在服务时间";
      break;
    case ReturnCode.WRONG_STORE_GOODS_ID:
      strResult = "店铺商品ID错误";
      break;
    case ReturnCode.WRONG_SYS_GOODS_ID:
      strResult = "系统商品ID错误";
      break;
    case ReturnCode.PHONE_NOT_CHANGED:
      strResult = "新老手机号相同";
      break;
    case ReturnCode.SHOPWINDOW_FULL:
      strResult = "推荐商品已满";
      break;
    default:
      strResult = "失败";
      break;
    }
    return strResult;
  }

  public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
    Bitmap bitmap = null;
    // Returns null when the stream cannot be opened or read, when the data is not a decodable
    // image, or when decoding runs out of memory; the try-with-resources closes any stream it
    // opened.
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      bitmap = BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (java.lang.OutOfMemoryError e) {
      e.printStackTrace();
      System.gc(); // 呼吁一下内存，希望垃圾回收机制有作用。
    }
    return bitmap;
  }

  public static int dp2px(Context context, int dp) {
    // applyDimension multiplies by the display density and the cast truncates, so 10 dp at density
    // 1.5 gives 15, and 1 dp at 1.5 gives 1.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
      .getDisplayMetrics());
  }

  /**
   * 得到圆形图片
   */
  public static Bitmap getCroppedBitmap(Bitmap bitmap) {
    // Draws an opaque circle on a transparent canvas the size of the source, then draws the source
    // with SRC_IN, so only the pixels inside the circle keep the source image; the circle's own
    // colour matters only for its coverage.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    // The radius is half the longer side, so only square sources come out as a full disc: a 200 by
    // 100 bitmap gets radius 100 centred at (100, 50), and only its corners are clipped.
    int radius = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2;
    canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, radius, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);

    return output;
  }

  public static Bitmap getCroppedBitmap(Drawable drawable) {
    Bitmap bitmap = drawableToBitmap(drawable);
    // drawableToBitmap yields null only for a BitmapDrawable that holds no bitmap, and that case
    // is passed on as null instead of being cropped.
    if (bitmap == null) {
      return null;
    } else {
      return getCroppedBitmap(bitmap);
    }
  }

  /**
   * 虚拟键盘的开关状态
   * 
   * @param context
   * @return true is open false is close
   */
  public static boolean getVirtualKeyboardState(Context context) {
    // isActive() without a view argument reports whether any view is active in the input method,
    // and the result is read as the keyboard being open.
    if (context == null) {
      return false;
    }
    InputMethodManager mInputMethodManager = (InputMethodManager) context
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    return mInputMethodManager.isActive();
  }

  public static void hideVirtualKeyboard(Context context, View v) {
    if (context == null || v == null) {
      return;
    }
    InputMethodManager mInputMethodManager = (InputMethodManager) context
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    // HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open, and the window token
    // comes from v, so v needs to be attached to a window.
    if (mInputMethodManager.isActive()) {
      mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public static boolean isEmpty(List list) {
    return list == null || list.isEmpty();
  }

  public static boolean isEmpty(String str) {
    // The literal text null in any letter case also counts as empty, so "NULL" returns true;
    // string2Int and string2Double rely on this to return 0.
    return str == null || str.isEmpty() || "null".equalsIgnoreCase(str);
  }

  public static boolean isMobileNum(String mobiles) {
    // Accepts exactly eleven digits starting with 1: "13800138000" matches, while "+8613800138000"
    // and ten-digit numbers do not.
    Pattern regex = Pattern.compile("^[1][0-9]{10}$");
    Matcher matcher = regex.matcher(mobiles);
    return matcher.matches();
  }

  /**
   * 将Drawable转化为Bitmap
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    Bitmap bitmap = null;
    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else {
      // Drawables other than BitmapDrawable are rendered into a new ARGB_8888 bitmap at their
      // intrinsic size. A size of zero or less, as reported by drawables without one, becomes 1 so
      // that createBitmap gets a legal size.
      int width = drawable.getIntrinsicWidth();
      if (width <= 0) {
        width = 1;
      }
      int height = drawable.getIntrinsicHeight();
      if (height <= 0) {
        height = 1;
      }
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }
    return bitmap;
  }

  /**
   * 返回格式日期
   */
  public static Calendar parseDate(String date) {
    // A new formatter is built on every call because SimpleDateFormat is not thread-safe. Any
    // parse failure is logged and yields null, and the resulting Calendar uses the device's
    // default time zone.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      Calendar cal = Calendar.getInstance();
      cal.setTime(df.parse(date));
      return cal;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Calendar parseDate(String date, String format) {
    // Works like the one-argument form with a pattern from the caller; an invalid pattern throws
    // from the constructor, outside the try.
    SimpleDateFormat df = new SimpleDateFormat(format);
    try {
      Calendar cal = Calendar.getInstance();
      cal.setTime(df.parse(date));
      return cal;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static void resetVirtualKeyboard(View view) {
    InputMethodManager mInputMethodManager = (InputMethodManager) view.getContext().getSystemService(
      Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the keyboard, showing it when hidden and hiding it when shown, so the
    // outcome depends on the current state.
    mInputMethodManager.showSoftInputFromInputMethod(view.getWindowToken(), 0);
    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  public static void setImageToViewFromCache(Context context, int width, int height, int cropType, String img,
    ImageView view) {

    ImageCache mImageCache = ImageCache.getInstance(context);
    // Each call builds a fresh ImageLoader for the requested size and crop over the ImageCache
    // from getInstance, then hands the view over with the image URI held in its R.id.image tag.
    ImageLoader mImageLoader = new ImageLoader(context, mImageCache, width, height, cropType, false);
    view.setTag(R.id.image, Uri.parse(img));
    mImageLoader.displayView(view);
  }

  /**
   * 从缓存中载入图片
   */
  public static void setImageToViewFromCache(Context context, String img, ImageView view) {
    // General images load at 306 by 306 with no cropping.
    setImageToViewFromCache(context, 306, 306, ImageLoader.CROP_NONE, img, view);
  }

  public static void setImageToViewFromLocalFile(Context context, String filePath, ImageView view) {
    // decodeFile returns null for a missing or undecodable file, and the view is then cleared
    // instead of left unchanged.
    Bitmap b = BitmapFactory.decodeFile(filePath);
    view.setImageBitmap(b);
  }

  public static void setRoundImageToViewFromBitmap(Context context, Bitmap b, ImageView view) {
    if (b != null) {
      view.setImageBitmap(CommonUtils.getCroppedBitmap(b));
    }
  }

  /**
   * 设置圆图片
   */
  public static void setRoundImageToViewFromCache(Context context, String img, ImageView view) {

    ImageCache mImageCache = ImageCache.getInstance(context);
    // Round images load at 100 by 100 with centre cropping.
    ImageLoader mImageLoader = new ImageLoader(context, mImageCache, 100, 100, ImageLoader.CROP_CENTER, false,
      true);
    view.setTag(R.id.image, Uri.parse(img));
    mImageLoader.displayView(view);
  }

  public static boolean setRoundImageToViewFromLocalFile(Context context, String filePath, ImageView view) {
    // Returns true only when the file decoded and the circular image was set; otherwise the view
    // is left untouched.
    boolean fResult = false;
    Bitmap b = BitmapFactory.decodeFile(filePath);
    if (b != null) {
      view.setImageBitmap(CommonUtils.getCroppedBitmap(b));
      fResult = true;
    }
    return fResult;
  }

  public static void showToastMsg(Context context, String msg) {
    if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
      return;
    }
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }

  public static double string2Double(String szValue) {
    // Null, empty, "null" and unparsable text all give 0, so "abc" gives 0 and "3.5" gives 3.5; a
    // 0 result therefore cannot tell a real zero from bad input.
    double result = 0;
    if (!CommonUtils.isEmpty(szValue)) {
      try {
        result = Double.parseDouble(szValue);
      } catch (Exception ex) {
      }
    }
    return result;
  }

  public static int string2Int(String szValue) {
    // Integer.parseInt rejects decimals and surrounding spaces, so "3.5" and " 12" both come back
    // as 0.
    int result = 0;
    if (!CommonUtils.isEmpty(szValue)) {
      try {
        result = Integer.parseInt(szValue);
      } catch (Exception ex) {
      }
    }
    return result;
  }

  public static String subZeroAndDot(String s) {
    // Only strings with a dot after the first character are trimmed, so the zeros of whole numbers
    // survive: "12.500" becomes "12.5", "3.00" becomes "3." and then "3", and "100" stays "100". A
    // leading dot, as in ".50", leaves the string as it is.
    if (s.indexOf(".") > 0) {
      s = s.replaceAll("0+?$", "");// 去掉多余的0
      s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
    }
    return s;
  }

  public static void unHideVirtualKeyboard(View v) {
    if (v == null) {
      return;
    }
    InputMethodManager mInputMethodManager = (InputMethodManager) v.getContext().getSystemService(
      Context.INPUT_METHOD_SERVICE);
    // Uses the same toggle as resetVirtualKeyboard, with a null check on the view first.
    mInputMethodManager.showSoftInputFromInputMethod(v.getWindowToken(), 0);
    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
