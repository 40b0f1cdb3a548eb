package com.yy.im.hiido;

import com.yy.appbase.core.DefaultController;
import com.yy.framework.core.Environment;

/**
 * The IM module's statistics controller. ImModuleLoader registers it without messages or
 * notifications, so nothing is routed to it and the registry never creates it; the chat window
 * reports its events itself (HiidoReportVM).
 */
public class ImHiidoReportController extends DefaultController {
    public ImHiidoReportController(Environment env) {
        super(env);
    }
}
