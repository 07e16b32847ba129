package com.telvetix.sdk.app.personal.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类描述：所有的碎片必须具备的特性
 */

public interface IAdapterBase {

    /**
     * 获取到真实的layou布局
     */
    int getLocalLayoutId();

    /**
     * 创建相应的布局
     */
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化当前界面
     *
     */
    void init(View view);



}
