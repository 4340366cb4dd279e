/*
 * Shows the outcome of a checkout from a CheckoutResultParam passed through LocalIntent. The
 * screen has a title, an optional status image, a column of colored hint lines and inflated
 * buttons whose ids come from the param. On open it prints the receipt once when firstPrint is
 * set. onClick switches on view ids for printing, sharing, label printing, viewing the order or
 * redoing the flow. Back and the complete button both go through onFinishFlow, which chooses
 * between a named activity, an order detail screen and restarting the main task.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.UsbPrinterManager2;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.TextAndColorId;

import app.order.print.PrintOrderHelper;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.util.List;
import java.util.Map;

public class CheckoutResultActivity extends BaseActivity implements View.OnClickListener {
  public static final String KEY_CHECKOUT_RESULT_PARAM = "key_checkout_result_param";
  public static final String KEY_CONSUMPTION_DETAIL = "KEY_CONSUMPTION_DETAIL";
  private ActivityBrief memberCard;
  private SubShopInfo subShopInfo;
  private CheckoutResultParam resultParam;
  private ViewGroup hintContainer;
  private ViewGroup buttonContainer;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checkout_result);

    LocalIntent intent = new LocalIntent(getIntent());

    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    resultParam = (CheckoutResultParam) intent.getLocal(KEY_CHECKOUT_RESULT_PARAM);
    bindViews();
  }

  private void bindViews() {
    TextView title = findViewById(R.id.title);
    ImageView statusImage = findViewById(R.id.status_image_view);
    hintContainer = findViewById(R.id.hint_container);
    buttonContainer = findViewById(R.id.button_container);

    title.setText(resultParam.title);
    Integer statusId = resultParam.statusId;
    if (statusId != null) {
      // statusId is a drawable resource id; when it is null, the layout's own image stays.
      statusImage.setImageDrawable(ContextCompat.getDrawable(this, statusId));
    }
    addHints(resultParam.hintList);
    addButtons(resultParam.buttonList);
    // Prints automatically only when firstPrint is true and pmPrintData is present; print_button
    // reprints on demand.
    printReceipt();
  }

  private void printReceipt() {
    if (resultParam != null && resultParam.firstPrint) {
      PmData printData = resultParam.pmPrintData;
      if (printData != null) {
        PrintOrderHelper.printOrder(this, printData);
      }
    }
  }

  public static void start(Context from, CheckoutResultParam param) {
    LocalIntent intent = new LocalIntent(from, CheckoutResultActivity.class);
    intent.putLocal(KEY_CHECKOUT_RESULT_PARAM, param);
    from.startActivity(intent);
  }

  private void addButtons(List<CheckoutResultParam.ButtonText> buttonTextList) {
    // Cleared first so repeated binding does not duplicate buttons.
    buttonContainer.removeAllViews();
    if (buttonTextList != null) {
      for (int i = 0; i < buttonTextList.size(); ++i) {
        CheckoutResultParam.ButtonText button = buttonTextList.get(i);
        Button buttonView = (Button)LayoutInflater.from(this).inflate(R.layout.view_text_button,
            buttonContainer, false);
        buttonView.setText(button.text);
        // The id comes from the param, so a button reaches a case in onClick only if the param
        // uses one of those R.id values.
        buttonView.setId(button.id);
        buttonView.setTextColor(getResources().getColor(button.colorId));
        buttonView.setBackgroundResource(button.drawableId);
        buttonContainer.addView(buttonView);
      }
    }
  }

  private void addHints(List<TextAndColorId> hintList) {
    hintContainer.removeAllViews();
    if (hintList != null) {
      for (int i = 0; i < hintList.size(); ++i) {
        TextAndColorId textAndColorId = hintList.get(i);
        TextView textView = new TextView(this);
        textView.setText(textAndColorId.text);
        textView.setTextColor(getResources().getColor(textAndColorId.colorId));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts a 5 dp gap between hints to pixels for this screen's density.
        params.topMargin = DensityUtils.dp2px(this, 5.0F);
        textView.setLayoutParams(params);
        hintContainer.addView(textView);
      }
    }
  }

  /**
   * Back does not simply close the screen; it follows the same completion route as the complete
   * button.
   */
  @Override public void onBackPressed() {
    onFinishFlow();
  }

  /**
   * Checked in order. GoBack with a cls starts that activity, and ToOrderActivity with both
   * orderId and seeOrderCls opens the order detail. Anything else restarts the main task; for
   * example, GoBack with a null cls ends up at MainActivity.restartTask.
   */
  private void onFinishFlow() {
    if (resultParam.completeAction == CheckoutResultParam.CompleteAction.GoBack && resultParam.cls != null) {
      startActivityByName(resultParam.cls);
    } else if (resultParam.completeAction == CheckoutResultParam.CompleteAction.ToOrderActivity
        && resultParam.orderId != null && resultParam.seeOrderCls != null) {
      openOrderDetail(resultParam.seeOrderCls, resultParam.orderId);
    } else {
      MainActivity.restartTask(this);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.complete_button:
        onFinishFlow();
        break;
      case R.id.print_button:
        if (resultParam != null && resultParam.pmPrintData != null) {
          PrintOrderHelper.printOrder(this, resultParam.pmPrintData);
        }
        break;
      case R.id.see_order_button:
        // orderId wins when both ids are set; wxTransactionId is used only when orderId is null.
        if (resultParam.orderId != null && resultParam.seeOrderCls != null) {
          openOrderDetail(resultParam.seeOrderCls, resultParam.orderId);
        } else if (resultParam.wxTransactionId != null && resultParam.seeOrderCls != null) {
          openWxOrderDetail(resultParam.seeOrderCls, resultParam.wxTransactionId);
        }
        break;
      case R.id.re_do_button:
        // Reopens the flow by class name, passing reDoParam through openActivityByName.
        if (resultParam.reDoCls != null) {
          openActivityByName(resultParam.reDoCls.getName(), resultParam.reDoParam);
        }
        break;
      case R.id.share_button:
        if (resultParam != null && resultParam.pmImageData != null) {
          addDisposable(ShareHelper2.getInstance().shareData(this, resultParam.pmImageData, v));
        }
        break;
      case R.id.print_label_button:
        if (resultParam != null && resultParam.printLabelList != null) {
          // 打印标签
          UsbPrinterManager2.getInstance().printAll(resultParam.printLabelList);
          // The label count is formatted into the toast string.
          ToastUtils.show(getString(R.string.label_print_success, resultParam.printLabelList.size()));
        }
        break;
      case R.id.finish_button:
        // This button starts cls but does not finish this screen itself.
        String cls = resultParam.cls;
        if (cls != null) {
          startActivityByName(cls);
        }
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * finish follows startActivity so the result screen leaves the back stack once the order opens.
   */
  private void openOrderDetail(Class<?> seeOrderCls, String orderId) {
    Intent intent = new Intent(this, seeOrderCls);
    intent.putExtra("key_order_id", orderId);
    startActivity(intent);
    finish();
  }

  private void openWxOrderDetail(Class<?> seeOrderCls, String wxTransactionId) {
    Intent intent = new Intent(this, seeOrderCls);
    intent.putExtra("key_wx_transaction_id", wxTransactionId);
    startActivity(intent);
    finish();
  }

  /**
   * Copies only Boolean values into extras; for example, {"a": true, "b": "x"} yields only "a".
   * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward with
   * everything above it cleared, instead of a new one starting.
   */
  public void openActivityByName(String activityName, Map<String, Object> params) {
    Intent intent = new Intent();
    if (params != null) {
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        String key = entry.getKey();
        Object value = entry.getValue();
        if (value instanceof Boolean) {
          intent.putExtra(key, (Boolean) value);
        }
      }
    }
    intent.setClassName(this, activityName).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }
}
