package com.yy.appbase.kvomodule;

/** A data module that KvoModuleManager holds: the logic, and the observable data it keeps. */
public interface IKvoModule {
    Object getModuleData();
}
