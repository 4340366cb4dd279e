/*
 * Base activity that inflates a data-binding layout, creates a view model, binds it to a layout
 * variable and then calls onBindingReady. Subclasses give the layout id, the variable id and the
 * view model. After super.onDestroy, the view model is cleared and the binding unbound, and both
 * fields are nulled.
 */
package com.evvilio.zennedor.common.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.BaseObservableModel;

public abstract class BindingActivity<K extends ViewDataBinding, V extends BaseObservableModel> extends BaseActivity {

    protected K binding;
    protected V viewModel;

    protected abstract int getLayoutId();

    protected abstract int getBindingVariable();

    protected abstract V createViewModel(Bundle savedInstanceState);

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before setVariable, and onBindingReady comes last, so that both
        // binding and viewModel are set when it runs.
        binding = DataBindingUtil.setContentView(this, this.getLayoutId());
        viewModel = createViewModel(savedInstanceState);
        binding.setVariable(this.getBindingVariable(), this.viewModel);
        onBindingReady();
    }

    /**
     * databinding绑定到view之后执行的代码
     */
    protected void onBindingReady() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks let destroy pass even if onCreate did not reach these assignments. Nulling
        // releases the references held by the activity.
        if (viewModel != null) {
            viewModel.onCleared();
            viewModel = null;
        }
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
