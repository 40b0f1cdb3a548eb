package com.yy.appbase.core;

import com.yy.framework.core.Environment;

/** A controller that owns windows. */
public class DefaultWindowController extends DefaultController {
    public DefaultWindowController(Environment env) {
        super(env);
    }
}
