package com.yy.hiyo.service;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yy.appbase.constant.WindowNameDef;
import com.yy.appbase.service.home.DiscoverPageType;
import com.yy.appbase.service.home.IHomeService;
import com.yy.appbase.service.home.IMainPageState;
import com.yy.appbase.service.home.PageType;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.WindowManager;

/**
 * The home page's tab state. The start shows the home window on the Messages (CHAT) tab; a switch
 * to the discovery tab closes the windows above the home window and records the tab (this build
 * has no discovery sub-pages to show).
 */
public class HomeServiceImpl implements IHomeService {
    private final Environment mEnvironment;
    private final MutableLiveData<IMainPageState> mState = new MutableLiveData<>(new PageState(PageType.CHAT));

    public HomeServiceImpl(Environment environment) {
        mEnvironment = environment;
    }

    private static final class PageState implements IMainPageState {
        private final PageType mType;

        PageState(PageType type) {
            mType = type;
        }

        @Override
        public PageType getType() {
            return mType;
        }
    }

    @Override
    public LiveData<IMainPageState> currentPageState() {
        return mState;
    }

    @Override
    public PageType getCurrentPageType() {
        return mState.getValue().getType();
    }

    @Override
    public void toDiscover(DiscoverPageType type) {
        WindowManager windows = mEnvironment.getWindowManager();
        AbstractWindow top = windows.getCurrentWindow();
        while (top != null && !WindowNameDef.isHomePage(top.getName())) {
            windows.popWindow(false);
            top = windows.getCurrentWindow();
        }
        mState.setValue(new PageState(PageType.DISCOVERY));
    }
}
