/*
 * Lets the user edit an order record's delivery time, finish time and note, then sends the change
 * to the platform service. onCreate reads the record passed through LocalIntent under
 * KEY_ORDER_RECORD and copies its two times into fields held in epoch seconds. Only then does it
 * build the views, because the label updaters and the note field read that state. Time picker
 * callbacks overwrite the fields and redraw their labels. Confirming the status dialog builds a
 * request from the fields and the note text; on success it posts MSG_ID_MODIFY_ORDER_SUCCESS and
 * closes the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.ConfirmDialog;
import app.util.MathUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ModifySortOrderInfoActivity extends BaseActivity implements View.OnClickListener {

	private ActivityBrief memberCard;
	private SubShopInfo subShopInfo;

	private OrderRecord orderRecord;
	private View rootView;
	private TextView titleView;
	private TextView deliveryTimeView;
	private TextView finishTimeView;

	private TextView statusView;

	private TextView noteCountView;
	private EditText noteInput;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.delivery_time_container:
				Calendar calendar = Calendar.getInstance();
				// Times are stored in seconds, so they are scaled to milliseconds for the
				// Calendar; a field still at 0 opens the picker at the start of the epoch.
				calendar.setTimeInMillis(deliveryTime * 1000L);
				createTimePicker(calendar, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, timestamp -> {
					// The picked timestamp is stored as it arrives and the label is redrawn;
					// buildModifyParam later reads this same field when submitting.
					deliveryTime = timestamp;
					updateDeliveryTimeLabel();
				}).show();
				break;
			case R.id.finish_time_container:
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(finishTime * 1000L);
				createTimePicker(calendar, Calendar.getInstance(), null, new boolean[]{true, true, true, true, true, false}, timestamp -> {
					finishTime = timestamp;
					updateFinishTimeLabel();
				}).show();
				break;
			case R.id.status_label:
				String tag = ConfirmDialog.TAG;
				ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.string_order_status_tip));
				// Submitting happens only after the user confirms; the tapped view is passed along
				// so submitModify can disable it while the request runs.
				dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirm -> {
					if (confirm) {
						submitModify(orderRecord, v);
					}
				});
				dialog.show(getSupportFragmentManager(), tag);
				break;
		}
	}

	/**
	 * Formats deliveryTime with dateFormat. When the time falls today or tomorrow, a localized
	 * prefix is added before it, separated by two spaces; only that prefix gets the colour (blue
	 * for today, yellow for tomorrow), bold and a 16dp size. Other dates show the bare formatted
	 * time. For a two-character prefix the spans cover indices 0 up to 2, leaving the spaces and
	 * the time unstyled.
	 */
	private void updateDeliveryTimeLabel() {
		String time = DateUtils.format(dateFormat, deliveryTime);
		if (DateUtils.inToday(deliveryTime)) {
			final String label = getString(R.string.string_today);
			SpannableStringBuilder sb = new SpannableStringBuilder(label + "  " + time);
			ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.mainColor_Blue));
			StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16));
			sb.setSpan(fcs, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(bss, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(ass, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			deliveryTimeView.setText(sb);
		} else if (DateUtils.inTomorrow(deliveryTime)) {
			final String label = getString(R.string.string_tomorrow);
			SpannableStringBuilder sb = new SpannableStringBuilder(label + "  " + time);
			ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.mainColor_Yellow));
			StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16));
			sb.setSpan(fcs, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(bss, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(ass, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			deliveryTimeView.setText(sb);
		} else {
			deliveryTimeView.setText(time);
		}

	}

	/**
	 * Mirrors updateDeliveryTimeLabel for finishTime and writes to finishTimeView; a change to
	 * either labelling rule has to be repeated in both methods.
	 */
	private void updateFinishTimeLabel() {
		String time = DateUtils.format(dateFormat, finishTime);
		if (DateUtils.inToday(finishTime)) {
			final String label = getString(R.string.string_today);
			SpannableStringBuilder sb = new SpannableStringBuilder(label + "  " + time);
			ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.mainColor_Blue));
			StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16));
			sb.setSpan(fcs, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(bss, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(ass, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			finishTimeView.setText(sb);
		} else if (DateUtils.inTomorrow(finishTime)) {
			final String label = getString(R.string.string_tomorrow);
			SpannableStringBuilder sb = new SpannableStringBuilder(label + "  " + time);
			ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.mainColor_Yellow));
			StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16));
			sb.setSpan(fcs, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(bss, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sb.setSpan(ass, 0, label.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			finishTimeView.setText(sb);
		} else {
			finishTimeView.setText(time);
		}

	}

	private void initViews() {
		rootView = findViewById(R.id.rootView);
		titleView = findViewById(R.id.title_label);
		statusView = findViewById(R.id.status_label);
		finishTimeView = findViewById(R.id.finish_time_label);
		deliveryTimeView = findViewById(R.id.delivery_time_label);
		noteCountView = findViewById(R.id.input_length_label);

		noteCountView.setText(R.string.enter_content);

		noteInput = findViewById(R.id.note_input);
		// The watcher is attached before the note is filled in, so setText below already triggers
		// it and replaces the placeholder with the stored note's character count.
		noteInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The count is the Java string length of the whole current text.
				noteCountView.setText(getString(R.string.int_input_hint, String.valueOf(s.toString().length())));
			}
		});
		noteInput.setText(orderRecord.note);

		updateFinishTimeLabel();
		updateDeliveryTimeLabel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_order_detail);

		LocalIntent intent = new LocalIntent(getIntent());
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		// A record must be passed through start; its fields are read directly below and in
		// initViews.
		orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
		
		finishTime = orderRecord.finishTime;
		// deliveryTime keeps its default 0 when the record has no delivery time or its time2 is
		// null.
		if(orderRecord.getDeliveryTimeX()!=null&&orderRecord.getDeliveryTimeX().time2!=null){
			deliveryTime = orderRecord.getDeliveryTimeX().time2;
		}

		initViews();
		initData();
	}

	private void initData() {

	}

	/**
	 * Both times are epoch seconds; onClick multiplies them by 1000 for Calendar.
	 */
	private long finishTime = 0;
	private long deliveryTime = 0;
	/**
	 * The pattern renders month and day followed by 24-hour time, with the locale fixed regardless
	 * of device settings.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

	/**
	 * The record travels in a LocalIntent under KEY_ORDER_RECORD and is read back in onCreate.
	 */
	public static void start(Context context, OrderRecord orderRecord) {
		LocalIntent intent = new LocalIntent(context, ModifySortOrderInfoActivity.class);
		intent.putLocal(KEY_ORDER_RECORD, orderRecord);
		context.startActivity(intent);
	}

	public static final String KEY_ORDER_RECORD = "key_order_record";

	/**
	 * The times come from the edited fields, not from the record. The record supplies only uid,
	 * aid, order id and any existing DeliveryTime object, whose time2 is replaced.
	 */
	private OrderModifyMchParam buildModifyParam(OrderRecord orderRecord) {
		OrderModifyMchParam param = new OrderModifyMchParam();
		param.deliveryTime=orderRecord.getDeliveryTimeX()!=null?orderRecord.getDeliveryTimeX():new DeliveryTime();
		param.deliveryTime.time2 = deliveryTime;
		param.finishTime = finishTime;
		param.note = noteInput.getText().toString();
		param.uid = orderRecord.uid;
		param.aid = orderRecord.aid;
		param.order_id = orderRecord.orderId;
		// Request time in seconds, which is also part of the auth digest.
		param.t = System.currentTimeMillis() / 1000;
		// auth is the first 10 characters of MathUtils.md5 over uid, the
		// ApiConstants.getOrderModifyAuth value, t, aid and order id, joined as strings in that
		// order; changing any of these or their order changes the digest.
		param.auth = MathUtils.md5(param.uid + ApiConstants.getOrderModifyAuth(this) + param.t + param.aid + param.order_id).substring(0, 10);
		return param;
	}

	private void submitModify(OrderRecord orderRecord, final View btn) {
		// The button stays disabled until either callback enables it again, which blocks duplicate
		// submissions while the request is in flight.
		btn.setEnabled(false);
		OrderModifyMchParam param = buildModifyParam(orderRecord);
		addDisposable(IApi.getPlatformService().cOrderModifyMch(IApi.getSharedToken(), param.order_id, param)
				.compose(ApiCompose.handlePlatformCodeIgnoreData())
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe((Consumer<BasePlatformResponse>) response -> {
					btn.setEnabled(true);
					ToastUtils.showResource(R.string.string_submit_success);
					// NetworkOrderActivity listens for this event and refreshes its list through a
					// sync.
					RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
					finish();
				}, (Consumer<Throwable>) throwable -> {
					btn.setEnabled(true);
					ToastUtils.showErrorWithTag(ModifySortOrderInfoActivity.this, getString(R.string.string_submit_fail), throwable);
				}));
	}

}
