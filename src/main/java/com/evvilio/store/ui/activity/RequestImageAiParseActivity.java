/*
 * Turns the pictures the caller uploaded into text. It sends their public URLs to AiAgentService
 * together with the agent the user chose. The agent can be the built-in one or one from the
 * account's list, loaded on demand into a picker. The returned text goes into an editable field,
 * and confirm hands that field's content back through setResult. selectedAgent is the state shared
 * by the picker and the parse call.
 */
package com.evvilio.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.common.model.enums.AiAgentMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.param.StockAiAgentListParam;
import com.evvilio.network.response.StockAiAgentItem;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.ImageAiParseXPP;

import app.ai.AiAgentService;
import app.request.Request;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Asks an image agent to read the uploaded pictures as text. The text can be edited and is
 * returned to the caller under "key_request_text" (request code 84).
 */
public class RequestImageAiParseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the parcelable extra; it must hold at least one upload result, or the screen is
     * not built.
     */
    private ImageAiParseXPP pageParam;
    /**
     * Taken from preferences in onCreate; its aid scopes both the agent list request and the parse
     * call.
     */
    private ActivityBrief memberCard;
    // The built-in image agent (id null) until the user picks one of the account's agents.
    private StockAiAgentItem selectedAgent;

    private TextView agentNameView;
    private EditText resultEdit;

    /**
     * Opens for a result with request code 84; the caller's onActivityResult must match that code
     * to read "key_request_text".
     */
    public static void start(BaseActivity activity, ImageAiParseXPP pp) {
        Intent intent = new Intent(activity, RequestImageAiParseActivity.class);
        intent.putExtra("key_page_param", pp);
        activity.startActivityForResult(intent, 84);
    }

    /** Keeps only the agents for image understanding. */
    public static void filterImageAgents(List list) {
        // The list is raw and filtered in place; every element must be a StockAiAgentItem or the
        // cast throws, and elements whose file type differs from the image-understanding value are
        // removed.
        String imageType = AiAgentMode.ImageUnderstanding.getValue();
        list.removeIf(item -> !imageType.equals(((StockAiAgentItem) item).getFileType()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageParam = (ImageAiParseXPP) getIntent().getParcelableExtra("key_page_param");
        if (pageParam == null || pageParam.uploadResults == null || pageParam.uploadResults.isEmpty()) {
            showNullParamError();
            return;
        }
        setContentView(R.layout.store_activity_request_image_ai_parse);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        // The default agent gets its display name from resources here, because the picker later
        // compares entries to it by id.
        selectedAgent = StockAiAgentItem.getImageAgent();
        selectedAgent.setAgentName(getString(R.string.head_title_agent));

        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(R.string.store_image_ai_parse_title);
        ((TextView) findViewById(R.id.count)).setText(getString(R.string.store_image_ai_parse_count, pageParam.uploadResults.size()));
        agentNameView = findViewById(R.id.agent_name);
        agentNameView.setText(selectedAgent.getAgentName());
        resultEdit = findViewById(R.id.edit);
        // All four views are routed to onClick through debounced clicks, so a quick double tap
        // does not fire the action twice.
        setDebouncedClickById(R.id.back, this);
        setDebouncedClickById(R.id.agent_name, this);
        setDebouncedClickById(R.id.parse, this);
        setDebouncedClickById(R.id.confirm, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.agent_name) {
            showAgentPicker();
        } else if (id == R.id.parse) {
            parseImages();
        } else if (id == R.id.confirm) {
            // The text goes back untrimmed; trimming is only used to treat whitespace-only content
            // as a failed parse.
            String text = resultEdit.getText().toString();
            if (TextUtils.isEmpty(text.trim())) {
                ToastUtils.show("图片解析失败");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("key_request_text", text));
            finish();
        }
    }

    private void showAgentPicker() {
        // The blank dialog covers the list request and is dismissed in both the success and the
        // error branch.
        showBlankDialog();
        StockAiAgentListParam param = new StockAiAgentListParam(null, memberCard.getAid());
        addDisposable(IApi.getAgiService().getStockAiAgentList(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleBaseAgiRowCode())
                .map(RequestImageAiParseListMapper.INSTANCE)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    dismissPauseDialog();
                    // The picker rows are rebuilt on every open, with a fresh built-in entry at
                    // index 0, so picker positions line up with the indexes of rows.
                    List<StockAiAgentItem> rows = new ArrayList<>();
                    StockAiAgentItem builtIn = StockAiAgentItem.getImageAgent();
                    builtIn.setAgentName(getString(R.string.head_title_agent));
                    rows.add(builtIn);
                    rows.addAll((List<StockAiAgentItem>) list);
                    ArrayList<BeautiTextItem> titles = new ArrayList<>();
                    for (StockAiAgentItem row : rows) {
                        // Entries are marked by id. The built-in entry's id is null, and
                        // Objects.equals treats two nulls as equal, so it shows as selected while
                        // it is the current choice.
                        titles.add(new BeautiTextItem(row.getAgentName(), Objects.equals(row.getId(), selectedAgent.getId())));
                    }
                    ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(getString(R.string.head_title_agent), titles, false);
                    dialog.setSelectListener((position, item) -> {
                        // The position indexes rows directly, because titles was built from rows
                        // in the same order.
                        selectedAgent = rows.get(position);
                        agentNameView.setText(item.name);
                        return true;
                    });
                    dialog.showInActivity(this);
                }, e -> {
                    dismissPauseDialog();
                    ToastUtils.showError(self(), e);
                }));
    }

    private void parseImages() {
        // URLs are collected in the same order as the upload results.
        List<String> urls = new ArrayList<>();
        for (LocalPutObjectResult result : pageParam.uploadResults) {
            urls.add(result.getPublicUrl());
        }
        String token = PlatformPreference.INSTANCE.getToken();
        Request request = new Request(token, null, true, urls);
        // The loading message stays up until either branch calls dismissPauseDialog.
        showEmptyMessage(getString(R.string.str_loading_coming_soon));
        addDisposable(AiAgentService.parseImageWithItem(memberCard.getAid(), request, selectedAgent)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(text -> {
                    dismissPauseDialog();
                    // A new parse replaces whatever text the field held, including the user's
                    // edits.
                    resultEdit.setText(text);
                }, error -> {
                    dismissPauseDialog();
                    // These two exception types show their own message as is; any other error goes
                    // through showError.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                    }
                }));
    }
}
