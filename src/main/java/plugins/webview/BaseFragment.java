/*
 * Base class for the page plugin fragments; every hook here is empty, so subclasses override only
 * the ones they need.
 */
package plugins.webview;

import android.support.v4.app.Fragment;

/**
 * 页面插件 Fragment 的基类，子类按需重写以下方法
 */
public class BaseFragment extends Fragment
{
    public void jumpToUrl(String url) {

    }

    public void exit() {

    }

    public void onRefre() {

    }

    public void webviewStatusHasChanged() {

    }

}
