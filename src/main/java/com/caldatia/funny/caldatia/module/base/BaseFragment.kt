package com.caldatia.funny.caldatia.module.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * @description//封装基础懒加载Fragment的基类
 */
abstract class BaseFragment : StatusBarFragment() {

    /**
     * 使用isViewCreate标记View层是否已经创建
     */
    private var isViewCreate: Boolean = false
    /**
     * isDataLoaded标记数据是否已经加载过了
     */
    private var isDataLoaded: Boolean = false
    /**
     * 存储View的地方
     */
    protected var rootView: View? = null

    /**
     * 日志Tag
     */
    protected val logTag: String = "LazyLoadFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated once per fragment instance. Later calls return the same rootView
        // and do not trigger loading again.
        if (rootView == null) {
            //获取根布局文件
            rootView = inflater.inflate(getLayoutResId(), container, false)
            //保证只调用一次
            isViewCreate = true
            //尝试加载
            dispatchLazyLoad()
        }
        return rootView
    }

    /**
     * Each call to setUserVisibleHint re-runs the load check once the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        dispatchLazyLoad()
    }

    /**
     * 判断双重好了View层和数据层，就可以加载数据
     */
    private fun dispatchLazyLoad() {
        if (!isViewCreate) {
            //如果没有加载布局文件，什么也不干
            return
        } else {
            // loadData runs at most once, and only after the view is created and userVisibleHint is true.
            // Later calls go to onLazyLoadSkipped instead.
            if (userVisibleHint && !isDataLoaded) {
                //去加载数据
                loadData()
                //设置下，防止重复加载
                isDataLoaded = true
            } else if (isDataLoaded) {
                //如果已经加载过数据
                onLazyLoadSkipped()
            }
        }
    }

    /**
     * 加载数据的抽象方法
     */
    protected abstract fun loadData()

    /**
     * 获取当前的布局文件ID
     */
    protected abstract fun getLayoutResId(): Int

    /**
     * 如果重复执行了loadData方法，则会走到这个方法里面实现想要的逻辑
     */
    protected fun onLazyLoadSkipped() {

    }

}
