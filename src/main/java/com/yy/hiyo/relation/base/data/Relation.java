package com.yy.hiyo.relation.base.data;

/** How the current user and another are related by follows. */
public enum Relation {
    /** Neither follows the other. */
    NONE,
    /** The current user follows the other. */
    FOLLOW,
    /** The other follows the current user. */
    FANS,
    /** Both follow each other. */
    FRIEND
}
