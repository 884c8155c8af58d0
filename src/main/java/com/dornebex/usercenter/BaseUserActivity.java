/*
 * Presenter-less BaseActivity that returns no presenter, layout id 0 and an empty init, leaving
 * content to subclasses.
 */
package com.dornebex.usercenter;

import com.dornebex.base.BaseActivity;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;

/**
 * 描述： 无presenter的用户页面基类，只用BaseActivity的标题栏与内容框
 **/
public class BaseUserActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {

    @Override
    protected BasePresenter<BaseView> CreatePresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void init() {
    }
}
