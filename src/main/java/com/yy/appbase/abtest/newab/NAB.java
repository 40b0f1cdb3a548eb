package com.yy.appbase.abtest.newab;

import com.yy.appbase.abtest.IAB;

/** AB test groups: A is the control group, B the test group. */
public enum NAB implements IAB {
    A, B
}
