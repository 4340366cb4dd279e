/*
 * Activity base that looks up the title, subtitle and action text views. It also listens on the
 * RxBus for scale command errors until the activity is destroyed, passing each event's payload
 * list and the current scaleModel to WeighingEquipmentHelper.
 */
package com.evvilio.zennedor.common.base;

import android.widget.TextView;

import app.order.print.WeighingEquipmentHelper;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.common.scale.model.ScaleRawData;

import java.util.List;

public abstract class TitleBarActivity extends BaseActivity {

  protected TextView titleView;
  protected TextView subTitleView;
  protected TextView actionView;

  protected boolean flag;
  protected int counter = 0;

  protected ScaleRawData scaleModel;

  protected void initViews() {
    titleView = findViewById(R.id.title);
    subTitleView = findViewById(R.id.subtitle);
    actionView = findViewById(R.id.action);
  }

  protected void subscribeEvents() {
    RxBus.with(this)
      .setActivityEvent(ActivityEvent.DESTROY)
      .setEventId(EventId.MSG_ID_ELECTRONIC_SCALE_CMD_ERROR)
      .setOnNext(event -> {
        // The payload is cast to a raw List, so a payload of any other type throws
        // ClassCastException here.
        List text = (List) event.getPayload();
        WeighingEquipmentHelper.notifyWeightResult(this, scaleModel, text);
      })
      .build();
  }
}
