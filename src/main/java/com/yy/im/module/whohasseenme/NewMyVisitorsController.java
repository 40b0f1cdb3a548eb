package com.yy.im.module.whohasseenme;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.framework.core.Environment;

/**
 * The "my visitors" page. ImModuleLoader registers it for OPEN_NEW_MY_VISITORS_LIST and
 * CLOSE_NEW_MY_VISITORS_LIST; nothing in the module sends them and there is no visitor data, so
 * it opens no page yet.
 */
public class NewMyVisitorsController extends DefaultWindowController {
    public NewMyVisitorsController(Environment environment) {
        super(environment);
    }
}
